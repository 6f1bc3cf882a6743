/*
 * Routes taps on the seven weekday toggles and the enable-time view of the switch detail screen.
 * Each tap first calls detail.checkRouteReady(false) and is ignored when that returns false.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.R;

class DetailClickListener implements View.OnClickListener{

	final SingleSwitchDetail detail;

	DetailClickListener(SingleSwitchDetail detail){
		this.detail = detail;
	}
	
	@Override
	public void onClick(View view) {
		
		switch(view.getId()){
		
		case R.id.week_0:
			if(detail.checkRouteReady(false)){
				// The second argument is the weekday index, from 0 for week_0 to 6 for week_6. The
				// third argument is 0 for every toggle.
				detail.toggleWeekDay(view, 0, 0);
			}
			break;
		case R.id.week_1:
			if(detail.checkRouteReady(false)){
				detail.toggleWeekDay(view, 1, 0);
			}
			break;
		case R.id.week_2:
			if(detail.checkRouteReady(false)){
				detail.toggleWeekDay(view, 2, 0);
			}
			break;
		case R.id.week_3:
			if(detail.checkRouteReady(false)){
				detail.toggleWeekDay(view, 3, 0);
			}
			break;
		case R.id.week_4:
			if(detail.checkRouteReady(false)){
				detail.toggleWeekDay(view, 4, 0);
			}
			break;
		case R.id.week_5:
			if(detail.checkRouteReady(false)){
				detail.toggleWeekDay(view, 5, 0);
			}
			break;
		case R.id.week_6:
			if(detail.checkRouteReady(false)){
				detail.toggleWeekDay(view, 6, 0);
			}
			break;
		case R.id.enable_time_view:
			if(detail.checkRouteReady(false)){
				// The trailing 0 is the same value the weekday toggles pass.
				detail.showTimePicker(view, 0);
			}
			break;
			
		}
	}

}
