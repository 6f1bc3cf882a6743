/*
 * Applies device-list and device-item results to OutletActivity. It stores the loaded list in
 * activity.doors and calls onCreateHook, and it patches or trims that list when one item is
 * renamed or removed. Item results are then posted to outletHandler as codes 102 and 103, which
 * refresh the adapter and show a toast. The three onDevice methods route their casts to the empty
 * onDoor result methods.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

/**
 * Receives device results from the controller. The list and item callbacks touch activity state
 * directly, and item results are passed on to outletHandler.
 */
class DoorUpdateListener implements ListCallback {
	
	/**
	 * Owning activity; its doors list, handler, controller and refresh view are read and changed
	 * directly.
	 */
	final OutletActivity activity;
	
	public void onDeviceAdded(int result, String desc, Object door) {
		onDoorRemovedResult(result, desc, (Door)door);
	}

	public void onDeviceUpdated(int result, String desc, Object door) {
		onDoorUpdatedResult(result, desc, (Door)door);
	}

	public void onDeviceDeleted(int result, String desc, Object door) {
		onDoorAddedResult(result, desc, (Door)door);
	}

	@Override
	public void onError(String errorMessage) {

	}
	
	@Override
	public void onListLoaded(int result, String desc, ArrayList doors) {
		activity.dismissLoading();
		// Result 1 means success: the list replaces activity.doors and onCreateHook rebuilds the
		// page.
		if(result == 1) {
			activity.hasLoaded = true;
			activity.doors = doors;
			activity.onCreateHook();
		} else if(result < 100) {
			activity.showPageInfo("Error:" + result + "," + activity.getString(R.string.get_data_err), 2);
		} else if(result < 200) {
			activity.hasLoaded = false;
			String errMsg = desc;
			if(TextUtils.isEmpty(errMsg)) {
				errMsg = ("Error:" + result + "," + activity.getString(R.string.network_not_so_good));
			}
			activity.showPageInfo(errMsg, 1);
		} else {
			// Results of 200 and above show desc as is, with style 2.
			activity.showPageInfo(desc, 2);
		}
	}

	@Override
	public void onListRefreshed(int result, String desc, ArrayList doors) {
		// Both the pull animation and the loading dialog end for every result; only result 1
		// replaces the list, and failures show nothing.
		activity.refreshListView.onRefreshComplete();
		activity.dismissLoading();
		if(result == 1) {
			activity.hasLoaded = true;
			activity.doors = doors;
			activity.onCreateHook();
		}	
	}
	
	public void onDoorAddedResult(int result, String desc, Door door) {

	}

	@Override
	public void onItemChanged(int result, String desc, Object obj) {
		// On success, the first door with the same serial and channel takes the new name; serials
		// are compared trimmed and lower-cased, so " AB12" matches "ab12".
		if(result == 1 && obj != null) {
			Door pos = (Door) obj;
			int size = activity.doors.size();
			for(int i = 0; i < size; i++) {
				if(activity.doors.get(i).getSn().trim().toLowerCase().equals(
						pos.getSn().trim().toLowerCase()) && activity.doors.get(i).getChannel() == pos.getChannel()) {
					activity.doors.get(i).setName(pos.getName());
					break;
				}
			}
		}
		// Code 102 is posted for failures too, so the handler always refreshes the adapter and
		// toasts desc.
		Message msg = activity.outletHandler.obtainMessage();
		msg.what = 102;
		msg.arg1 = result;
		msg.obj = desc;
        activity.outletHandler.sendMessage(msg);
	}

	@Override
	public void onItemRemoved(int result, String desc, Object obj) {
		Message msg = activity.outletHandler.obtainMessage();
		// On success, the removed serial is put in the message bundle under "sn" and a scene
		// request is sent for it before the local list is trimmed.
		if(result == 1 && obj != null) {
			Door pos = (Door) obj;
			Bundle data = new Bundle();
			data.putString("sn", pos.getSn());
			msg.setData(data);
			activity.controller.sendSceneRequest(pos.getSn());
			int size = activity.doors.size();
			for(int i = 0; i < size; i++) {
				// Only the serial is compared here, not the channel, and the loop stops after the
				// first match, so one entry at most is removed.
				if(activity.doors.get(i).getSn().trim().toLowerCase().equals(
						pos.getSn().trim().toLowerCase())) {
					activity.doors.remove(i);
					break;
				}
			}
		}
		// Code 103 is posted only when the handler exists; OutletHandler calls onCreateHook for it
		// when arg1 is 1.
		if(activity.outletHandler != null) {
			msg.arg1 = result;
			msg.what = 103;
			msg.obj = desc;
			activity.outletHandler.sendMessage(msg);
		}
	}
	
	public void onDoorRemovedResult(int result, String desc, Door door) {

	}
	
	public void onDoorUpdatedResult(int result, String desc, Door door) {

	}
	
	DoorUpdateListener(OutletActivity activity) {
		this.activity = activity;
	}
}
