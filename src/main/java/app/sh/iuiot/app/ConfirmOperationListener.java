/*
 * Dialog button handler that opens the model screen for the stored device and its brand id. It
 * uses the activity's selectedIndex as it stands at click time, which SelectedItemListener sets.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.smarthome.model.table.AllDevice;

class ConfirmOperationListener implements DialogInterface.OnClickListener {
	private final AllDevice device;
	final DeviceListActivity activity;
	ConfirmOperationListener(DeviceListActivity activity, AllDevice device) {
		this.activity = activity;
		this.device = device;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openModelActivity(activity.selectedIndex , device,
				device.getBrandId());
	}
}
