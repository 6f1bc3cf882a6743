/*
 * Long-press handler for the door list: it records the pressed door as selectedDoor and opens the
 * operation dialog. It then sets the enabled flag only on that door, clears it on the others, and
 * refreshes the adapter.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class SwitchItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SwitchActivity activity;

    SwitchItemLongClickListener(SwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Same shift and clamp as the tap handler, so long presses at 0 and 1 both select
        // doors[0].
        int pos = position - 1;
        if (pos < 0) {
            pos = 0;
        }
        if (pos < this.activity.doors.size()) {
            Door door = this.activity.doors.get(pos);
            if (door != null) {
                this.activity.selectedDoor = door;
                this.activity.showOperationDialog();
            }

            Log.d("=========on_onclick====arg2=====" + pos);
            int totalCount = 0;
            int count = 0;
            int selected = 0;
            // count and totalCount advance together, so the count < size test ends the loop once
            // each door has been visited.
            while ((count < this.activity.doors.size()) && (totalCount <= this.activity.doors.size())) {
                Door listDoor = this.activity.doors.get(totalCount);
                if ((listDoor != null) && (listDoor.isEnabled())) {
                    listDoor.setEnabled(false);
                }
                // E.g. with three doors and pos 1, doors 0 and 2 end disabled and door 1 enabled.
                if (totalCount == pos) {
                    Log.d("===i===" + totalCount + "===arg2==" + pos);
                    listDoor.setEnabled(true);
                    selected = 1;
                }
                totalCount++;
                count++;
            }

            if (selected != 0) {
                this.activity.adapter.notifyDataSetChanged();
            }
            // Both paths return true, so the long press is always consumed.
            return true;
        }


        return true;
    }
}
