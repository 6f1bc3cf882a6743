/*
 * Deletes the activity's selectedDevice, read when the result arrives, if the callback result is
 * Boolean true; false does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class ConfirmDeleteListener implements ResultCallback {
	final OperationListAdapter3 parent;
	ConfirmDeleteListener(OperationListAdapter3 parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(Object obj) {
		if ((Boolean) obj) {
			parent.activity.deleteDevice(parent.activity.selectedDevice);
		}
	}

}
