/*
 * Opens a system date picker seeded from the dialog's calendar; the chosen date comes back through
 * DateSetCallback.
 */
package app.sh.iuiot.note;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class DateButtonListener implements View.OnClickListener {
	final TimeSetDialog dialog;

	DateButtonListener(final TimeSetDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Calendar.MONTH is zero-based, the same convention DatePickerDialog takes, so no
		// adjustment is needed.
		new DatePickerDialog(dialog.getContext(), new DateSetCallback(this),
				dialog.calendar.get(Calendar.YEAR),
				dialog.calendar.get(Calendar.MONTH),
				dialog.calendar.get(Calendar.DATE)).show();
	}
}
