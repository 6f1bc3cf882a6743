/*
 * Click handler that saves the schedule for the outlet details screen's current position through
 * saveRouteSchedule.
 */
package app.sh.iuiot.app;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {
		
	final OutletDetails details;

		    @Override
		    public void onClick(View v) {
		        // Passes true as the third flag, where the time-picker edits in TextChangeListener
		        // pass false.
		        details.saveRouteSchedule(0, details.currentPosition, true, false);
		    }
		    
		    ApplyClickListener(OutletDetails details) {
		    	this.details = details;
		    }
		}
