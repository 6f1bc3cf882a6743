/*
 * Receives the end time chosen in the picker that PowerEndTimeListener opens and writes it as
 * hour:minute text, each part passed through DateUtil.formatTwoDigits, to both the clicked
 * TextView and the schedule.
 */
package app.sh.iuiot.app;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import app.sh.iuiot.smarthome.model.table.TimerSchedule;
import app.sh.iuiot.utils.DateUtil;

class PowerEndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	private final View view;
	private final TimerSchedule item;
	final PowerEndTimeListener parent;

	PowerEndTimeSetListener(PowerEndTimeListener powerendtimelistener,
			View view, TimerSchedule schedule) {
		parent = powerendtimelistener;
		this.view = view;
		item = schedule;
	}

	@Override
	public void onTimeSet(TimePicker picker, int hour, int minute) {
		TextView tv = (TextView) view;
		// Saving the time on the activity makes the next end-time picker, for any schedule row,
		// open at this value.
		parent.parent.activity.endHour = hour;
		parent.parent.activity.endMinute = minute;
		StringBuilder sb = new StringBuilder();
		sb = sb.append(DateUtil.formatTwoDigits(parent.parent.activity.endHour));
		sb = sb.append(":");
		sb = sb.append(DateUtil.formatTwoDigits(parent.parent.activity.endMinute));
		String time = sb.toString();
		tv.setText(time);
		item.setEndTime(time);
	}
}
