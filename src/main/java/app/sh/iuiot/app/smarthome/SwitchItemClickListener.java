package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.HashMap;

class SwitchItemClickListener implements AdapterView.OnItemClickListener {
    final SwitchActivity activity;

    SwitchItemClickListener(SwitchActivity paramSwitchActivity) {
        this.activity = paramSwitchActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int the_position, long paramLong) {
        // Positions are shifted down by one and clamped at 0, so positions 0 and 1 both pick
        // doors[0].
        int pos = the_position - 1;
        if (pos < 0) {
            pos = 0;
        }
        if (pos < this.activity.doors.size()) {
            try {
                Door localDevice = (Door) this.activity.doors.get(pos);
                if (localDevice != null) {
                    // Types 1, 7 and 10 open details. Every other type goes to unbindDoor.
                    if (localDevice.getType() != 1 && localDevice.getType() != 7 && localDevice.getType() != 10) {
                        activity.unbindDoor(localDevice);
                    } else {
                        HashMap map = new HashMap(1);
                        map.put(localDevice.getGroupId(), localDevice);
                        ((ZZGXApplication) this.activity.getApplication()).putAttribute(SwitchDetails.class.getName(), map);
                        activity.openDetails(localDevice);
                    }
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }
}
