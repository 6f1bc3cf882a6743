/*
 * Writes a checkbox's state into one TimerSchedule's invalid flag on each click.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.smarthome.model.table.TimerSchedule;
import app.sh.iuiot.utils.Log;

class PowerCheckBoxListener implements View.OnClickListener {

    final PowerActivity.PowerListAdapter adapter;
    private final TimerSchedule power;

    PowerCheckBoxListener(PowerActivity.PowerListAdapter adpt, TimerSchedule schedule){
        adapter = adpt;
        power = schedule;
    }

    @Override
    public void onClick(View v) {
        // v must be a CheckBox. isChecked already reflects the toggle made by this click, so
        // checked stores 1 and unchecked stores -1.
        final CheckBox checkBox = (CheckBox) v;
        Log.println("==checkBox.isChecked()=="+ checkBox.isChecked());
        if (checkBox.isChecked()) {
            power.setInvalid((byte) 1);
        } else {
            power.setInvalid((byte) -1);
        }
    }

}
