/*
 * Handles the answer from a delete confirmation and asks the activity's device requester to delete
 * the given door when the answer is true.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;

class DoorDeleteConfirmListener implements ResultCallback{

	final SmokeActivity activity;
	private final Door door;
	
	DoorDeleteConfirmListener(SmokeActivity activity, Door door) {
		this.activity = activity;
		this.door = door;
	}
	
	@Override
	public void onResult(Object result) {
		
		// A false result does nothing.
		if((Boolean) result){//delete device
			
			activity.deviceRequester.requestDelete(door);			
		}
	}

}
