/*
 * Applies a picked time to an outlet route. It saves the schedule only when the new text differs
 * from the stored one.
 */
package app.sh.iuiot.app;

import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.TimePickerHelper;

/**
 * Time picker callback. Mode 0 edits the route's off time and mode 1 edits its on time.
 */
class TextChangeListener implements TimePickerHelper.TimeCallback {
	
	final OutletDetails details;
	
    private final TextView label;
    private final int mode;
    private final OutletRoute route;

    @Override
    public void onTimeSet(String text, int hour, int minute) {
        // The label shows the picked text in every case, even when the route is unchanged.
        label.setText(text);
        switch (mode) {
        case 0:
            // Trimmed comparison, so "08:00 " and "08:00" count as equal and nothing is saved.
            if (!route.getOffTime().trim().equals(text.trim())) {
                route.setOffTime(text);
                details.saveRouteSchedule(0, details.currentPosition, false, false);
            }
            break;

        case 1:
            if (!route.getOnTime().trim().equals(text.trim())) {
                route.setOnTime(text);
                // On-time saves pass true as the last flag, where off-time saves pass false.
                details.saveRouteSchedule(0, details.currentPosition, false, true);
            }

        // Modes other than 0 and 1 only update the label.
        default:
            break;
        }
    }

    TextChangeListener(OutletDetails details, TextView label, int mode, OutletRoute route) {
    	this.details = details;
        this.label = label;
        this.mode = mode;
        this.route = route;
    }

}
