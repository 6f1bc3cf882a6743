/*
 * Confirmation callback that asks the activity's device manager to unbind the selected door once
 * the user agrees.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class ConfirmRefreshListener implements ResultCallback {
	final APPDeviceListActivity activity;
	
	ConfirmRefreshListener(APPDeviceListActivity activity) {
		this.activity = activity;
	}
	@Override
    public void onResult(Object o) {
		// selectedDoor is read when the answer arrives, not when this callback was created.
		if (!((Boolean) o).booleanValue())
			return;
        activity.deviceManager.requestUnbind(activity.selectedDoor);
    }
}
