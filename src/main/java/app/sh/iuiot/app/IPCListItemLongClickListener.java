/*
 * On a long press, stores the pressed door in activity.selectedDoor and then opens the operation
 * dialog. It uses the same shift-by-one-and-clamp position mapping as the item click listener.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class IPCListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final IPCListActivity activity;

    IPCListItemLongClickListener(IPCListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        int i = position - 1;
        if (i < 0) {
            i = 0;
        }

        if (i < activity.doors.size()) {
            try {
                activity.selectedDoor = activity.doors.get(i);
                if (activity.selectedDoor != null) {
                    activity.showOperationDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning true consumes the long press, so the list does not also deliver an item click
        // for it.
        return true;
    }
}
