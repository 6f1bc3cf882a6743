/*
 * On click, passes the clicked view, weekday index 0 and the bound schedule to the activity's
 * toggleWeekDay, which applies the change.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.TimerSchedule;

class PowerOption0Listener implements View.OnClickListener {
	final PowerActivity.PowerListAdapter parent;
	private final TimerSchedule item;

	PowerOption0Listener(PowerActivity.PowerListAdapter powerlistadapter,
			TimerSchedule schedule) {
		parent = powerlistadapter;
		item = schedule;
	}

	@Override
	public void onClick(View v) {
		parent.activity.toggleWeekDay(v, 0, item);
	}
}
