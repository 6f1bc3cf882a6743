package app.sh.iuiot.app.smarthome;

import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.TimePickerHelper;

/**
 * Applies text from a TimePickerHelper callback to a route. Mode 0 sets the off time and mode 1
 * sets the on time. Other modes only update the text view.
 */
class RouteTextListener implements TimePickerHelper.TimeCallback {
	final SwitchDetails switchDetails;
	private final TextView textView;
	private final int mode;
	private final OutletRoute route;

	RouteTextListener(SwitchDetails switchDetails, TextView textView, int mode, OutletRoute route) {
		this.switchDetails = switchDetails;
		this.textView = textView;
		this.mode = mode;
		this.route = route;
	}

	@Override
	public void onTimeSet(String time, int hourOfDay, int minute) {
		// The view is updated even when the value is unchanged and no save follows.
		textView.setText(time);
		switch (mode) {
		case 0:// 备注
			// Comparison is on trimmed text, so an edit that only adds or removes surrounding
			// spaces does not save. getOffTime() and getOnTime() must not be null here.
			if (!route.getOffTime().trim().equals(time.trim())) {
				route.setOffTime(time);
				switchDetails.saveRoute(0, switchDetails.currPos, false, false);
			}
			break;
		case 1:// 名称
			if (!route.getOnTime().trim().equals(time.trim())) {
				route.setOnTime(time);
				switchDetails.saveRoute(0, switchDetails.currPos, false, true);
			}
			break;
		}
	}
}
