/*
 * Time-picker callback for a MAC filter rule's start time. It saves the hour and minute into
 * startHour and startMinute, then shows them in startTime as two DateUtil.padTwoDigits parts
 * joined by a colon.
 */
package app.sh.iuiot.app.router;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.sh.iuiot.utils.DateUtil;

class MacFilterStartTimeListener implements TimePickerDialog.OnTimeSetListener {
	final RouterMacFilterAddActivity activity;

	MacFilterStartTimeListener(RouterMacFilterAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.startHour = hourOfDay;
		activity.startMinute = minute;
		activity.startTime.setText(DateUtil.padTwoDigits(activity.startHour)
				+ ":" + DateUtil.padTwoDigits(activity.startMinute));
	}
}
