/*
 * Handles taps on the door list. Types 1, 7 and 10 open the details screen after a one-entry
 * channel map is stored as the application attribute for SwitchDetails; every other type goes to
 * unbindDoor.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.HashMap;

class SwitchItemClickListener implements AdapterView.OnItemClickListener {
    final SwitchActivity activity;

    SwitchItemClickListener(SwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int the_position, long id) {
        // Position is shifted down by one and clamped at 0, so taps at 0 and 1 both pick the first
        // door; e.g. position 3 selects doors[2].
        int pos = the_position - 1;
        if (pos < 0) {
            pos = 0;
        }
        // Positions at or past the list size are ignored.
        if (pos < this.activity.doors.size()) {
            try {
                Door door = this.activity.doors.get(pos);
                if (door != null) {
                    if (door.getType() != 1 && door.getType() != 7 && door.getType() != 10) {
                        activity.unbindDoor(door);
                    } else {
                        // Unlike DoorCollectThread, only this door's own channel is put in the
                        // map, not other doors with the same serial number.
                        HashMap map = new HashMap(1);
                        map.put(door.getChannel(), door);
                        ((ZZGXApplication) this.activity.getApplication()).putAttribute(SwitchDetails.class.getName(), map);
                        activity.openDetails(door);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
