/*
 * Handles a long press on AirDetectorFragment's door list. It stores the pressed door in
 * owner.selectedDoor and opens the operation menu, whose actions then use that door.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class FragmentDoorLongClickListener implements AdapterView.OnItemLongClickListener {
    final AirDetectorFragment owner;

    FragmentDoorLongClickListener(AirDetectorFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes owner.doors directly, with no offset and no check against the size of
        // the list.
        owner.selectedDoor = owner.doors
                .get(position);
        if (null != owner.selectedDoor) {
            owner.showOperationMenu();
        }
        // Returning true consumes the long press, so no item click follows.
        return true;
    }
}
