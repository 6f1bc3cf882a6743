/*
 * Records the picked dialog item in the activity's selectedIndex, which ConfirmOperationListener
 * later passes to openModelActivity.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

class SelectedItemListener implements DialogInterface.OnClickListener {
	final DeviceListActivity activity;
	SelectedItemListener(DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedIndex = which;
	}
}
