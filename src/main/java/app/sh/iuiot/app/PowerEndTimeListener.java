/*
 * Opens a 24-hour time picker for one schedule's end time, preset to the activity's shared endHour
 * and endMinute, and hands the clicked view and schedule to PowerEndTimeSetListener for the
 * result.
 */
package app.sh.iuiot.app;

import android.app.TimePickerDialog;
import android.view.View;

import app.sh.iuiot.smarthome.model.table.TimerSchedule;

class PowerEndTimeListener implements View.OnClickListener {
	private final TimerSchedule item;
	final PowerActivity.PowerListAdapter parent;

	PowerEndTimeListener(PowerActivity.PowerListAdapter powerlistadapter,
			TimerSchedule schedule) {
		parent = powerlistadapter;
		item = schedule;
	}

	@Override
	public void onClick(View v) {
		(new TimePickerDialog(parent.activity,
				(new PowerEndTimeSetListener(this, v, item)),
				parent.activity.endHour, parent.activity.endMinute, true))
				.show();
	}
}
