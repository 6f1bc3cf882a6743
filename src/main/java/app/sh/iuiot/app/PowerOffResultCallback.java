/*
 * Confirmation callback that asks the controller to unbind its door when the answer is true.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;

class PowerOffResultCallback implements ResultCallback {
	
	final OutletActivity activity;
	
	private final Door door;
	
	@Override
	public void onResult(Object result) {
		// result must be a non-null Boolean; any other type or null throws at the cast or
		// unboxing.
		if((Boolean) result) {
        	activity.controller.requestUnbind(door);
        }
	}
	
	PowerOffResultCallback(OutletActivity activity, Door door) {
		this.activity = activity;
        this.door = door;
	}

}
