package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the tapped door in owner.selectedDoor and then opens the AirDetector operation menu,
 * whose actions act on that door.
 */
class DoorItemClickListener2 implements AdapterView.OnItemClickListener {
    final AirDetector owner;

    DoorItemClickListener2(AirDetector owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by one and clamped at 0, so positions 0 and 1 both select
        // the first door. An index past the end of the list is ignored.
        int index = position - 1;
        if (index < 0) {
            index = 0;
        }

        if (index < owner.doors.size()) {
            try {
                owner.selectedDoor = owner.doors.get(index);
                if (null != owner.selectedDoor) {
                    owner.showOperationMenu();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
