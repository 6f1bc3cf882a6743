/*
 * Receives the picked date and writes it into the dialog's calendar, keeping the hour and minute
 * fields, then shows the formatted date on the date button.
 */
package app.sh.iuiot.note;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetCallback implements DatePickerDialog.OnDateSetListener {
	final DateButtonListener listener;

	DateSetCallback(final DateButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		listener.dialog.calendar.set(year, monthOfYear, dayOfMonth);
		listener.dialog.selectedDate = Utils
				.formatDate(listener.dialog.calendar);
		listener.dialog.dateButton.setText(listener.dialog.selectedDate);
	}
}
