/*
 * Receives the results of door list requests and single-door requests for SmokeActivity. Loaded
 * and refreshed lists go to updateDoors. Single-door results edit the shared activity.doors list
 * in place, matching the door by serial number without regard to case. A handler message follows
 * so the list is redrawn, or the message shown, on the main thread. onDoorIgnored, ignoreDoor and
 * onError do nothing.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

/**
 * Applies door request results to SmokeActivity.doors and signals smokeHandler: 100 for update, 101
 * for move, 102 for rename and 103 for delete.
 */
class SmokeDoorCallback implements ListCallback {

	final SmokeActivity activity;
	
	SmokeDoorCallback(SmokeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemUpdated(int status, String message, Object item) {
		updateDoor(status, message, (Door) item);
	}

	public void onDoorMoved(int status, String message, Object item) {
		moveDoorToTop(status, message, (Door) item);
	}
	
	public void onDoorIgnored(int status, String message, Object item) {
		ignoreDoor(status, message, (Door) item);
	}
	
	@Override
	public void onListLoaded(int status, String message, ArrayList items) {
		// active2 is set before the status check and cleared again only for codes 100 to 199.
		activity.active2 = true;
		activity.dismissLoading();

		// Status bands: 1 is success. Below 100 is a data error shown with mode 2. 100 to 199 is a
		// network problem shown with mode 1, using the server message or a default. 200 and above
		// shows the server message with mode 2. For example, 150 with an empty message shows
		// "Error:150," followed by the network string.
		if (status == 1) {

			activity.updateDoors(items, true);

		} else if (status < 100) {

			activity.showPageInfo("Error:" + status + ","
					+ activity.getString(R.string.get_data_err),
					2);

		} else if (status < 200) {

			activity.active2 = false;

			if (TextUtils.isEmpty(message)) {
				message = "Error:" + status + ","
						+ activity.getString(R.string.network_not_so_good);
			}
			activity.showPageInfo(message, 1);
		} else {

			activity.showPageInfo(message, 2);
		}
		
	}

	@Override
	public void onListRefreshed(int status, String message, ArrayList items) {
		// When pullListView.k() is true, pullListView.m() is called and only a status of 1 updates
		// the list, so errors are dropped. Otherwise the reply goes through onListLoaded and its
		// error pages.
		if (activity.pullListView.k()) {
			activity.pullListView.m();

			if (status == 1) {

				activity.updateDoors(items, true);

			}
		} else {
			onListLoaded(status, message, items);
		}
		
	}
	
	@Override
	public void onError(String message) {
	}
	
	@Override
	public void onItemRemoved(int statusCode, String ret_data, Object selected) {
		
		if(statusCode == 1 && selected != null){
			Door door = (Door) selected;
			
			// The shown list is changed on the main thread, ahead of message 103 that redraws it.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					int size = activity.doors.size();
					
					for(int i = 0; i < size; i++){
						// Serial numbers are compared after trim and lower-casing, and only the
						// first match is removed. The loop stops right after the removal, so the
						// cached size is never used past it.
						if(activity.doors.get(i).getSerialNumber().trim().toLowerCase().equals(door.getSerialNumber().trim().toLowerCase())){
							activity.doors.remove(i);
							break;
						}
					}
				}
			});
			
		}
		// Message 103 is sent for failures too, carrying the status and the text.
		if (activity.smokeHandler != null) {

			Message msg = activity.smokeHandler.obtainMessage();
			msg.arg1 = statusCode;
			msg.what = 103;
			msg.obj = ret_data;
	
			activity.smokeHandler.sendMessage(msg);
		}
	}

	public void updateDoor(int statusCode, String ret_data, Door selectedDoor) {
		
		if (statusCode == 1) {
			if (activity.doors != null && selectedDoor != null) {
				for (Door door : activity.doors) {
					// Only the id and name are copied from the result onto the listed door.
					if (door.getSerialNumber().toLowerCase()
							.equals(selectedDoor.getSerialNumber().toLowerCase())) {

						door.setDoorId(selectedDoor.getDoorId());
						door.setName(selectedDoor.getName());
						break;
					}
				}

			}

		}

		if (activity.smokeHandler != null) {

			Message msg = activity.smokeHandler.obtainMessage();
			msg.what = 100;
			msg.arg1 = statusCode;
			msg.obj = ret_data;

			activity.smokeHandler.sendMessage(msg);
		}
		
	}

	public void moveDoorToTop(int statusCode, String ret_data, Door selectedDoor) {//插号到首位
		
		if (statusCode == 1) {
			if (activity.doors != null && selectedDoor != null) {
				for (Door door : activity.doors) {
					if (door.getSerialNumber().toLowerCase()
							.equals(selectedDoor.getSerialNumber().toLowerCase())) {

						// The listed door is replaced by a copy reset to id 0, with its serial
						// number as its name, and the copy is placed at index 0.
						Door temp = door.copy();
						temp.setDoorId(0);
						temp.setName(temp.getSerialNumber());
								
						// Removal and insertion happen together under the DoorActivity class lock.
						synchronized (DoorActivity.class) {
							
							activity.doors.remove(door);
							activity.doors.add(0, temp);
							
						}
						
						// The loop must stop right after the list changes, because continuing a
						// for-each over a modified ArrayList throws
						// ConcurrentModificationException.
						break;
					}
				}

			}

		}

		if (activity.smokeHandler != null) {

			Message msg = activity.smokeHandler.obtainMessage();
			msg.what = 101;
			msg.arg1 = statusCode;
			msg.obj = ret_data;

			activity.smokeHandler.sendMessage(msg);
		}
	}

	public void ignoreDoor(int statusCode, String ret_data, Door selectedDoor) {
	}

	@Override
	public void onItemChanged(int statusCode, String ret_data, Object selected) {

		if (statusCode == 1 && selected != null) {

			Door selectedDoor = (Door) selected;
			
			int size = activity.doors.size();
			
			for(int i = 0; i < size; i++){
				// Only the name is copied, onto the first door whose trimmed, lower-cased serial
				// number matches.
				if(activity.doors.get(i).getSerialNumber().trim().toLowerCase().equals(selectedDoor.getSerialNumber().trim().toLowerCase())){
					activity.doors.get(i).setName(selectedDoor.getName());
					break;
				}
			}
		}

		if (activity.smokeHandler != null) {

			Message msg = activity.smokeHandler.obtainMessage();
			msg.what = 102;
			msg.arg1 = statusCode;
			msg.obj = ret_data;

			activity.smokeHandler.sendMessage(msg);
		}
	}
}
