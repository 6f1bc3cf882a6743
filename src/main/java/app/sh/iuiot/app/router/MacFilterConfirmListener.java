/*
 * Confirm button of the weekday dialog. It joins the names of the checked weekdays, in array
 * order, with commas, then dismisses the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class MacFilterConfirmListener implements DialogInterface.OnClickListener {
	final RouterMacFilterAddActivity activity;

	MacFilterConfirmListener(RouterMacFilterAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String days = "";
		for (int i = 0; i < activity.weekSelected.length; i++) {
			if (activity.weekSelected[i]) {
				days += activity.weekdayNames[i] + ",";
			}
		}
		// Drops the trailing comma left by the loop, so checking A and C gives "A,C". With nothing
		// checked, the string stays empty.
		if (days.lastIndexOf(",") > -1) {
			days = days.substring(0, days.length() - 1);
		}
		dialog.dismiss();
	}
}
