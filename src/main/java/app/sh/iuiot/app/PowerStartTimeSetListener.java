/*
 * Receives the start time chosen in the picker that PowerStartTimeListener opens and writes it as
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

class PowerStartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	private final View view;
	private final TimerSchedule item;
	final PowerStartTimeListener parent;

	PowerStartTimeSetListener(PowerStartTimeListener powerstarttimelistener,
			View view, TimerSchedule schedule) {
		parent = powerstarttimelistener;
		this.view = view;
		item = schedule;
	}

	@Override
	public void onTimeSet(TimePicker picker, int hour, int minute) {
		TextView tv = (TextView) view;
		// Saving the time on the activity makes the next start-time picker, for any schedule row,
		// open at this value.
		parent.parent.activity.startHour = hour;
		parent.parent.activity.startMinute = minute;
		StringBuilder sb = new StringBuilder();
		sb = sb.append(DateUtil.formatTwoDigits(parent.parent.activity.startHour));
		sb = sb.append(":");
		sb = sb.append(DateUtil.formatTwoDigits(parent.parent.activity.startMinute));
		String time = sb.toString();
		tv.setText(time);
		item.setStartTime(time);
	}
}
