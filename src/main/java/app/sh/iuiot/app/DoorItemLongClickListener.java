package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class DoorItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SmokeFragment fragment;

    DoorItemLongClickListener(SmokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int i;

        // The plain list has no header row, so the position is the door's index.
        i = position;
        if (i < 0) {
            i = 0;
        }
        if (i >= fragment.doors.size()) {
            return false;
        }

        fragment.selectedDoor = fragment.doors.get(i);
        if (fragment.selectedDoor != null) {
            fragment.showOperationMenu();
            return true;
        }
        // Returns false when no menu is shown, so the long press is not reported as consumed.
        return false;
    }
}
