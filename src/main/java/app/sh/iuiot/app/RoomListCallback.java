/*
 * Receives room data events for the room screen. Each load or refresh hides the loading indicator
 * and uploads a status log; statuses 0 and 1 both count as success, setting dataLoaded, storing
 * the list in rooms and rebuilding through onCreateHook, and a successful load also calls
 * onReconnect. Other statuses clear dataLoaded. Item events go to onRoom hooks that are empty
 * here.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

class RoomListCallback implements DataCallback {
	final RoomActivity activity;

	RoomListCallback(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String info) {
	}

	@Override
	public void onItemAdded(int status, String info, Object item) {
		Room room = (Room) item;
		onRoomUpdated(status, info, room);
	}

	@Override
	public void onItemRemoved(int status, String info, Object item) {
	}

	@Override
	public void onItemChanged(int status, String info, Object item) {
	}

	@Override
	public void onItemUpdated(int status, String info, Object item) {
		// Updates go to onRoomResult and syncs to onRoomDeleted, both of which do nothing here.
		Room room = (Room) item;
		onRoomResult(status, info, room);
	}

	@Override
	public void onItemSynced(int status, String info, Object item) {
		Room room = (Room) item;
		onRoomDeleted(status, info, room);
	}

	@Override
	public void onListRefreshed(int status, String info, ArrayList list) {
		activity.dismissLoading();
		String uploadResult = (new StringBuilder()).append("状态：").append(status)
				.append(";信息：").append(info).toString();
		Log.uploadLog(activity.getApplicationContext(), RoomActivity.class.getName(),
				"房间界面", "更新房间信息", uploadResult);
		// refreshGrid.m() is called for every status; a failed refresh shows no page message.
		activity.refreshGrid.m();
		if (status == 1 || status == 0) {
			activity.dataLoaded = true;
			activity.rooms = list;
			activity.onCreateHook();
		} else {
			activity.dataLoaded = false;
		}
	}

	public void onRoomResult(int status, String info, Room room) {
	}

	@Override
	public void onListLoaded(int status, String info, ArrayList list) {
		activity.dismissLoading();
		String uploadResult = (new StringBuilder()).append("状态：").append(status)
				.append(";信息：").append(info).toString();
		Log.uploadLog(activity.getApplicationContext(), RoomActivity.class.getName(),
				"房间界面", "获取房间结果", uploadResult);
		if (status == 1 || status == 0) {
			activity.dataLoaded = true;
			activity.rooms = list;
			activity.onCreateHook();
			activity.onReconnect();
		} else {
			activity.dataLoaded = false;
			// Below 100 the page shows the get_data_err text in mode 2, e.g. status -1 gives
			// "Error:-1," plus that text; 100-199 use mode 1, filling info only when empty; 200
			// and up show info as is in mode 2.
			if (status < 100) {
				info = (new StringBuilder()).append("Error:").append(status).append(",")
						.append(activity.getString(R.string.get_data_err)).toString();
				activity.showPageInfo(info, 2);
			} else {
				if (status < 200) {
					if (TextUtils.isEmpty(info))
						info = (new StringBuilder()).append("Error:").append(status).append(",")
								.append(activity.getString(R.string.network_not_so_good)).toString();
					activity.showPageInfo(info, 1);
				} else {
					activity.showPageInfo(info, 2);
				}
			}
		}
	}

	public void onRoomUpdated(int status, String info, Room room) {
	}

	public void onRoomDeleted(int status, String info, Room room) {
	}
}
