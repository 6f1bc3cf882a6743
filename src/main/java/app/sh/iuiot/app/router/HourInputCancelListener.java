/*
 * Cancel button of the custom-hours dialog. It only dismisses the dialog and leaves the activity's
 * hour values and labels unchanged.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class HourInputCancelListener implements DialogInterface.OnClickListener {
	final SynchTimeHourListener parent;

	HourInputCancelListener(SynchTimeHourListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
