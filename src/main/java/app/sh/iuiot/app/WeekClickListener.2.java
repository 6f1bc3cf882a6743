package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.R;

/**
 * Click handler for the seven weekday toggles and the time field.
 */
class WeekClickListener implements View.OnClickListener {
	
	final OutletDetails details; 

	    @Override
	    public void onClick(View v) {
	        // The week_0 to week_6 buttons map to day indexes 0 to 6, in order. The second
	        // argument is always 0 here.
	        switch (v.getId()) {
	        case R.id.week_0:
	            details.toggleWeekDay(v, 0, 0);
	            break;
	        case R.id.week_1:
	            details.toggleWeekDay(v, 1, 0);
	            break;
	        case R.id.week_2:
	            details.toggleWeekDay(v, 2, 0);
	            break;
	        case R.id.week_3:
	            details.toggleWeekDay(v, 3, 0);
	            break;
	        case R.id.week_4:
	            details.toggleWeekDay(v, 4, 0);
	            break;
	        case R.id.week_5:
	            details.toggleWeekDay(v, 5, 0);
	            break;
	        case R.id.week_6:
	            details.toggleWeekDay(v, 6, 0);
	            break;
	        case R.id.enable_time_view:
	            details.pickTime(v, 0);
	            break;

	        default:
	            break;
	        }
	    }
	    
	    WeekClickListener(OutletDetails details) {
	    	this.details = details;
	    }
	}
