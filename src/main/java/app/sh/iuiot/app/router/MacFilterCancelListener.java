/*
 * Cancel button of a MAC filter rule's weekday dialog. It only dismisses the dialog; ticks already
 * written by MacFilterMultiChoiceListener stay as they are.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class MacFilterCancelListener implements DialogInterface.OnClickListener {
	final RouterMacFilterAddActivity activity;

	MacFilterCancelListener(RouterMacFilterAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
