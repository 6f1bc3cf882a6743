/*
 * Long press copies a door from DoorActivity's list into selectedDoor and opens the operation
 * dialog for it.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class DoorItemLongClickListener3 implements AdapterView.OnItemLongClickListener {
    final DoorActivity activity;

    DoorItemLongClickListener3(DoorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        // Same offset as the click listener: pos 0 and 1 both select doors[0].
        int position = pos - 1;
        if (position < 0) {
            position = 0;
        }

        // An out-of-range position leaves selectedDoor unchanged. True is returned in every case,
        // so the long press is always consumed and no click follows it.
        if (position < this.activity.doors.size()) {
            try {
                this.activity.selectedDoor = this.activity.doors.get(position);
                if (this.activity.selectedDoor != null) {
                    this.activity.showOperationDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }
}
