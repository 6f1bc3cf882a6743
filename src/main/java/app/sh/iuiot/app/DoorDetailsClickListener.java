/*
 * Dispatches clicks on the door details screen to DoorDetails by view id: the back title, two sets
 * of seven weekday buttons, two time fields and two checkboxes. Ids not listed here are ignored.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

class DoorDetailsClickListener implements View.OnClickListener {

    final DoorDetails details;

    DoorDetailsClickListener(DoorDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_title:
                details.onBack();
                break;
            // For weekday buttons the second argument is the day index matching the id suffix. The
            // third is 1 for the enable schedule and 0 for the disable schedule.
            case R.id.enable_week_0:
                details.toggleWeekDay(v, 0, 1);
                break;
            case R.id.enable_week_1:
                details.toggleWeekDay(v, 1, 1);
                break;
            case R.id.enable_week_2:
                details.toggleWeekDay(v, 2, 1);
                break;
            case R.id.enable_week_3:
                details.toggleWeekDay(v, 3, 1);
                break;
            case R.id.enable_week_4:
                details.toggleWeekDay(v, 4, 1);
                break;
            case R.id.enable_week_5:
                details.toggleWeekDay(v, 5, 1);
                break;
            case R.id.enable_week_6:
                details.toggleWeekDay(v, 6, 1);
                break;

            case R.id.enable_time_view:
                // The time fields use the same side codes as the weekday buttons: 1 for enable and
                // 0 for disable.
                details.openTimePicker(details.enableTimeView, 1);
                break;
            case R.id.enable_checkbox:
                Log.println("====is_checkecd===" + details.enableCheckBox.isChecked());
                // Both checkboxes save with true as the third argument, while a changed time saves
                // with false. The last argument is true for the enable side and false for the
                // disable side.
                details.saveScene(0, details.currentWheelIndex, true, true);
                break;

            case R.id.disable_checkbox:
                details.saveScene(0, details.currentWheelIndex, true, false);
                break;

            case R.id.disable_time_view:
                details.openTimePicker(details.disableTimeView, 0);
                break;

            case R.id.disable_week_0:
                details.toggleWeekDay(v, 0, 0);
                break;
            case R.id.disable_week_1:
                details.toggleWeekDay(v, 1, 0);
                break;
            case R.id.disable_week_2:
                details.toggleWeekDay(v, 2, 0);
                break;
            case R.id.disable_week_3:
                details.toggleWeekDay(v, 3, 0);
                break;
            case R.id.disable_week_4:
                details.toggleWeekDay(v, 4, 0);
                break;
            case R.id.disable_week_5:
                details.toggleWeekDay(v, 5, 0);
                break;
            case R.id.disable_week_6:
                details.toggleWeekDay(v, 6, 0);
                break;
        }
    }
}
