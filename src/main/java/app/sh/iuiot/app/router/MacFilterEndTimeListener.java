/*
 * Time-picker callback for a MAC filter rule's end time. It saves the hour and minute into endHour
 * and endMinute, then shows them in endTime as two DateUtil.padTwoDigits parts joined by a colon.
 */
package app.sh.iuiot.app.router;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.sh.iuiot.utils.DateUtil;

class MacFilterEndTimeListener implements TimePickerDialog.OnTimeSetListener {
	final RouterMacFilterAddActivity activity;

	MacFilterEndTimeListener(RouterMacFilterAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.endHour = hourOfDay;
		activity.endMinute = minute;
		activity.endTime.setText(DateUtil.padTwoDigits(activity.endHour) + ":"
				+ DateUtil.padTwoDigits(activity.endMinute));
	}
}
