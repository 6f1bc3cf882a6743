/*
 * On click, passes the clicked view, weekday index 6, the last option, and the bound schedule to
 * the activity's toggleWeekDay, which applies the change.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.TimerSchedule;

class PowerOption6Listener implements View.OnClickListener {
	private final TimerSchedule item;
	final PowerActivity.PowerListAdapter parent;

	PowerOption6Listener(
			PowerActivity.PowerListAdapter powerlistadapter,
			TimerSchedule schedule) {
		parent = powerlistadapter;
		item = schedule;
	}

	@Override
	public void onClick(View v) {
		parent.activity.toggleWeekDay(v, 6, item);
	}
}
