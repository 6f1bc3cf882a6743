package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class OpenConfirmListener implements ResultCallback {
	final CurtainModeListener owner;

	private final Door door;

	OpenConfirmListener(CurtainModeListener owner, Door door) {
		this.owner = owner;
		this.door = door;
	}

	@Override
	public void onResult(Object result) {
		// result must be a non-null Boolean. A confirmation stores 1 as the door's status3.
		boolean confirmed = ((Boolean) result).booleanValue();
		if (confirmed) {
			Log.println("==set_status_3==");
			door.setStatus3(1);
		}
	}
}
