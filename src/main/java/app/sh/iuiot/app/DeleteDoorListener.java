/*
 * Confirmation callback that asks the controller to unbind its door when the answer is true; false
 * does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;

class DeleteDoorListener implements ResultCallback {
	final CurtainActivity activity;

	private final Door door;

	DeleteDoorListener(CurtainActivity activity, Door door) {
		this.activity = activity;
		this.door = door;
	}

	@Override
	public void onResult(Object o) {
		// The result must be a non-null Boolean.
		if (((Boolean) o).booleanValue()) {
			activity.controller.requestUnbind(door);
		}
	}
}
