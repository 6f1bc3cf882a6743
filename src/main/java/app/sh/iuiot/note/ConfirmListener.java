/*
 * Copies the picker's hour and minute into the dialog's calendar, whose date the date picker may
 * already have changed. It then stores the resulting epoch milliseconds as decimal text in
 * selectedTimeMillis and closes the dialog.
 */
package app.sh.iuiot.note;

import android.view.View;

import java.util.Calendar;

class ConfirmListener implements View.OnClickListener {
	final TimeSetDialog dialog;

	ConfirmListener(final TimeSetDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.calendar.set(Calendar.HOUR_OF_DAY,
				dialog.timePicker.getCurrentHour());
		dialog.calendar
				.set(Calendar.MINUTE, dialog.timePicker.getCurrentMinute());
		dialog.selectedTimeMillis = dialog.calendar.getTimeInMillis() + "";
		dialog.dialog.cancel();
	}
}
