/*
 * Confirmation callback that CurtainModeListener creates when mirroring is switched off; a true
 * answer sets the door's status3 to 0.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class CloseConfirmListener implements ResultCallback {
	final CurtainModeListener owner;

	private final Door door;

	CloseConfirmListener(CurtainModeListener owner, Door door) {
		this.owner = owner;
		this.door = door;
	}

	@Override
	public void onResult(Object o) {
		// The result must be a non-null Boolean; false leaves the door unchanged.
		if (((Boolean) o).booleanValue()) {
			Log.println("==set_status_3==");
			door.setStatus3(0);
		}
	}
}
