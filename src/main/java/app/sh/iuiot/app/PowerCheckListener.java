/*
 * Keeps one timer schedule's enabled flag in step with its checkbox: each click logs the new
 * checked state and copies it onto the schedule item this listener was built with.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.smarthome.model.table.TimerSchedule;
import app.sh.iuiot.utils.Log;

class PowerCheckListener implements View.OnClickListener {
	private final TimerSchedule item;
	final PowerActivity.PowerListAdapter parent;

	PowerCheckListener(PowerActivity.PowerListAdapter powerlistadapter,
			TimerSchedule schedule) {
		parent = powerlistadapter;
		item = schedule;
	}

	@Override
	public void onClick(View v) {
		CheckBox cb = (CheckBox) v;
		Log.println((new StringBuilder()).append("==checkBox.isChecked()==")
				.append(cb.isChecked()).toString());
		item.setEnabled(cb.isChecked());
	}
}
