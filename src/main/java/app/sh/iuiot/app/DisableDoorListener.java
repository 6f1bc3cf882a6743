/*
 * Confirmation callback that asks the controller to delete its door when the answer is true; false
 * does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;

class DisableDoorListener implements ResultCallback {
	final CurtainActivity activity;

	private final Door door;

	DisableDoorListener(CurtainActivity activity, Door door) {
		this.activity = activity;
		this.door = door;
	}

	@Override
	public void onResult(Object o) {
		// The result must be a non-null Boolean.
		if (((Boolean) o).booleanValue()) {
			activity.controller.requestDelete(door);
		}
	}
}
