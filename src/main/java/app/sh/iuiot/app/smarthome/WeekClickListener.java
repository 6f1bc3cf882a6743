/*
 * Maps clicks on the seven weekday views to toggleWeekDay with day index 0 to 6 and mode 0. The
 * enable-time view opens the time picker in mode 0. Other view ids are ignored.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.R;

class WeekClickListener implements View.OnClickListener {
	final SwitchDetails switchDetails;

	WeekClickListener(SwitchDetails switchDetails) {
		this.switchDetails = switchDetails;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Each index comes from the view id, so day order does not depend on layout order.
		case R.id.week_0:
			switchDetails.toggleWeekDay(v, 0, 0);
			break;
		case R.id.week_1:
			switchDetails.toggleWeekDay(v, 1, 0);
			break;
		case R.id.week_2:
			switchDetails.toggleWeekDay(v, 2, 0);
			break;
		case R.id.week_3:
			switchDetails.toggleWeekDay(v, 3, 0);
			break;
		case R.id.week_4:
			switchDetails.toggleWeekDay(v, 4, 0);
			break;
		case R.id.week_5:
			switchDetails.toggleWeekDay(v, 5, 0);
			break;
		case R.id.week_6:
			switchDetails.toggleWeekDay(v, 6, 0);
			break;
		case R.id.enable_time_view:
			// The clicked view is passed along with mode 0.
			switchDetails.showTimePicker(v, 0);
			break;
		}
	}
}
