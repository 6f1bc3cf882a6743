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

        // The position is shifted down by one and clamped at 0, so positions 0 and 1 both select
        // the first door.
        i = position - 1;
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
