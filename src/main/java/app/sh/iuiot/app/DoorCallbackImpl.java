/*
 * Receives the results of door operations and list loads, and keeps CurtainActivity's door list in
 * step with them. Doors are matched by serial number, ignoring case. Only a status of 1 with a
 * non-null door changes the list, but the handler message is posted in every case so failures
 * still reach the user. List results are either merged into doors or turned into a page message
 * chosen by status range.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

/**
 * Applies list callback results to activity.doors, then posts each result to curtainHandler with code
 * 100–103, status in arg1 and info in obj.
 */
class DoorCallbackImpl implements DataCallback {
	final CurtainActivity activity;
	
	
	DoorCallbackImpl(CurtainActivity activity){
		this.activity = activity;
	}

	/**
	 * Removal results go to onRemoveFinish, which drops the match and posts 101.
	 */
	public void handleRemove(int status, String info, Object item) {
		onRemoveFinish(status, info, (Door) item);
	}

	public void handleUpdate(int status, String info, Object item) {
		onDoorEvent(status, info, (Door) item);
	}

	@Override
	public void onItemChanged(int status, String info, Object item) {
		// Only the name is copied onto the matching entry. Serials are trimmed and lowercased, so
		// "AB12 " matches "ab12".
		if (status == 1 && item != null) {
			Door door = (Door) item;
			int len = activity.doors.size();
			for(int i = 0; i < len; i++) {
				if (activity.doors.get(i).getSerialNumber().trim().toLowerCase()
						.equals(door.getSerialNumber().trim().toLowerCase())) {
					activity.doors.get(i).setName(door.getName());
					break;
				}
			}
		}
		if(activity.curtainHandler != null){
			Message msg = activity.curtainHandler.obtainMessage();
			msg.what=102;
			msg.arg1 = status;
			msg.obj = info;
			activity.curtainHandler.sendMessage(msg);
		}
		
	}

	@Override
	public void onItemRemoved(int status, String info, Object item) {
		// These results go to onUpdateFinish, which copies the door id and name onto the match and
		// posts 100.
		onUpdateFinish(status, info, (Door) item);
	}

	public void onItemBrandRemoved(int status, String info, Object item) {
		if (status == 1 && item != null) {
			Door door = (Door) item;
			Log.println("=on_delete_finish=door========" + door);
			// The scene request goes out before the local entry is removed and before the handler
			// is told.
			activity.controller.sendSceneRequest(door.getSerialNumber());
			int len = activity.doors.size();
			for (int i = 0; i < len; i++) {
				if (activity.doors.get(i).getSerialNumber().trim().toLowerCase()
						.equals(door.getSerialNumber().trim().toLowerCase())) {
					// Breaking straight after the removal stops the loop from indexing past the
					// shortened list, since len was read beforehand.
					activity.doors.remove(i);
					break;
				}
			}
		}
		if (activity.curtainHandler != null) {
			Message msg = activity.curtainHandler.obtainMessage();
			msg.arg1 = status;
			msg.what = 103;
			msg.obj = info;
			activity.curtainHandler.sendMessage(msg);
		}	
	}

	@Override
	public void onError(String info) {
		
	}
	
	public void onDoorEvent(int status, String info, Door door) {
		
	}
	
	public void onUpdateFinish(int status, String info, Door door) {
		// Serials are only lowercased here, not trimmed, so a stray space prevents a match.
		if (status == 1 && activity.doors != null && door != null) {
			for (Door d : activity.doors) {
				if (d.getSerialNumber().toLowerCase().equals(door.getSerialNumber().toLowerCase())) {
					d.setDoorId(door.getDoorId());
					d.setName(door.getName());
					break;
				}
			}
		}
		if(activity.curtainHandler != null){
			Message msg = activity.curtainHandler.obtainMessage();
			msg.what=100;
			msg.arg1 = status;
			msg.obj = info;
			activity.curtainHandler.sendMessage(msg);
		}
	}

	public void onRemoveFinish(int status, String info, Door door) {
		if (status == 1 && activity.doors != null && door != null) {
			for (Door d : activity.doors) {
				if (d.getSerialNumber().toLowerCase().equals(door.getSerialNumber().toLowerCase())) {
					synchronized (DoorActivity.class) {
						// The break after the removal is needed because continuing a for-each over
						// the changed list would throw ConcurrentModificationException.
						activity.doors.remove(d);
					}
					break;
				}
			}
		}
		if (activity.curtainHandler != null) {
			Message msg = activity.curtainHandler.obtainMessage();
			msg.what = 101;
			msg.arg1 = status;
			msg.obj = info;
			activity.curtainHandler.sendMessage(msg);
		}
	}

	@Override
	public void onListLoaded(int status, String info, ArrayList items) {
		// dataLoaded is set before the status is checked and is cleared again only for statuses
		// 100–199.
		activity.dataLoaded = true;
		activity.dismissLoading();
		// Status 1 merges the items. Statuses of 0 or below and 2–99 show the load-error text in
		// mode 2. Status 150 with empty info shows "Error:150," plus the network text in mode 1,
		// and statuses of 200 or more show info as given in mode 2.
		if (status == 1) {
			activity.mergeDoors(items, true);
		} else if (status < 100)
			activity.showPageInfo("Error:" + status + ","+
					activity.getString(R.string.get_data_err), 2);
		else if(status < 200) {
			activity.dataLoaded = false;
			if (TextUtils.isEmpty(info))
				info = "Error:" + status + ","+
						activity.getString(R.string.network_not_so_good);
			activity.showPageInfo(info, 1);
		} else
			activity.showPageInfo(info, 2);
	}

	@Override
	public void onListRefreshed(int status, String info, ArrayList items) {
		// When refreshList.k() is true, m() is called and only a status of 1 changes the list,
		// with no error shown. Otherwise the result is handled as a first load.
		if (activity.refreshList.k()) {
			activity.refreshList.m();
			if (status == 1) 
				activity.mergeDoors(items, true);
		} else
			onListLoaded(status, info, items);
	}
}
