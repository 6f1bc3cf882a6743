package app.sh.iuiot.app;

import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.TimePickerHelper;

class RouteEditCallback implements TimePickerHelper.TimeCallback{

	final SingleSwitchDetail detail;
	private final TextView textView;
	private final int mode;
	private final OutletRoute route;
	
	RouteEditCallback(SingleSwitchDetail detail, TextView textView, int mode, OutletRoute route) {
		this.detail = detail;
		this.textView = textView;
		this.mode = mode;
		this.route = route;
	}

	@Override
	public void onTimeSet(String time, int hourOfDay, int minute) {
		textView.setText(time);
		// Mode 0 edits the off time and mode 1 the on time. A request goes out only when the
		// trimmed text changed, so both fields must be non-null.
		switch (mode) {
		case 0:
			if (!route.getOffTime().trim().equals(time.trim())) {

				route.setOffTime(time);
				detail.sendRouteScene(0,
						detail.currPos, false, false);
			}
			break;
		case 1:
			if (!route.getOnTime().trim().equals(time.trim())) {

				route.setOnTime(time);
				detail.sendRouteScene(0,
						detail.currPos, false, true);
			}
		default:
			break;
		}
		
	}
	
}
