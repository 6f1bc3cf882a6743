package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

/**
 * Loader callbacks for the room screen. Statuses 1 and 0 both count as success and replace the
 * room list.
 */
class RoomListCallback implements DataCallback {
	final RoomActivity activity;

	RoomListCallback(RoomActivity roomactivity) {
		activity = roomactivity;
	}

	@Override
	public void onError(String s) {
	}

	@Override
	public void onItemAdded(int i, String s, Object obj) {
		Room zone = (Room) obj;
		onRoomUpdated(i, s, zone);
	}

	@Override
	public void onItemRemoved(int i, String s, Object obj) {
	}

	@Override
	public void onItemChanged(int i, String s, Object obj) {
	}

	@Override
	public void onItemUpdated(int i, String s, Object obj) {
		Room zone = (Room) obj;
		onRoomResult(i, s, zone);
	}

	@Override
	public void onItemSynced(int i, String s, Object obj) {
		Room zone = (Room) obj;
		onRoomDeleted(i, s, zone);
	}

	@Override
	public void onListRefreshed(int i, String s, ArrayList arraylist) {
		activity.dismissLoading();
		String uploadResult = (new StringBuilder()).append("状态：").append(i)
				.append(";信息：").append(s).toString();
		Log.uploadLog(activity.getApplicationContext(), RoomActivity.class.getName(),
				"房间界面", "更新房间信息", uploadResult);
		// refreshGrid.m() runs for every refresh result. A failure keeps the old list but clears
		// dataLoaded.
		activity.refreshGrid.m();
		if (i == 1 || i == 0) {
			activity.dataLoaded = true;
			activity.rooms = arraylist;
			activity.onCreateHook();
		} else {
			activity.dataLoaded = false;
		}
	}

	public void onRoomResult(int i, String s, Room zone) {
	}

	@Override
	public void onListLoaded(int i, String s, ArrayList arraylist) {
		activity.dismissLoading();
		String uploadResult = (new StringBuilder()).append("状态：").append(i)
				.append(";信息：").append(s).toString();
		Log.uploadLog(activity.getApplicationContext(), RoomActivity.class.getName(),
				"房间界面", "获取房间结果", uploadResult);
		if (i == 1 || i == 0) {
			activity.dataLoaded = true;
			activity.rooms = arraylist;
			activity.onCreateHook();
			// Only the initial load calls onReconnect, and a refresh does not.
			activity.onReconnect();
		} else {
			activity.dataLoaded = false;
			// Below 100 shows the data error text. 100 to 199 shows the server message or the
			// network text as type 1. 200 and up shows the message as is.
			if (i < 100) {
				s = (new StringBuilder()).append("Error:").append(i).append(",")
						.append(activity.getString(R.string.get_data_err)).toString();
				activity.showPageInfo(s, 2);
			} else {
				if (i < 200) {
					if (TextUtils.isEmpty(s))
						s = (new StringBuilder()).append("Error:").append(i).append(",")
								.append(activity.getString(R.string.network_not_so_good)).toString();
					activity.showPageInfo(s, 1);
				} else {
					activity.showPageInfo(s, 2);
				}
			}
		}
	}

	public void onRoomUpdated(int i, String s, Room zone) {
	}

	public void onRoomDeleted(int i, String s, Room zone) {
	}
}
