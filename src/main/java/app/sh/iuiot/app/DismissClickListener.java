/*
 * Dialog button handler that passes the clicked dialog to Utils.setDialogShowing without the extra
 * flag and does nothing else.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Utils;

class DismissClickListener implements DialogInterface.OnClickListener {
	final DeviceListActivity activity;
	DismissClickListener(DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Utils.setDialogShowing(dialog);

	}
}
