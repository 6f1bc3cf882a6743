/*
 * On a long press, records the pressed door as fragment.door and opens the operation view for it;
 * a null entry sets fragment.door to null and shows nothing.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class DoorItemLongClickListener4 implements AdapterView.OnItemLongClickListener {
    final DoorFragment2 fragment;

    DoorItemLongClickListener4(DoorFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.door = fragment.doors.get(position);

        if (fragment.door != null) {
            fragment.showOperation();
        }
        // Returning true consumes the long press.
        return true;
    }
}
