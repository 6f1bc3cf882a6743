/*
 * Toggles the checked flag of the tapped linkage action in the activity's ganged record, marks the
 * activity dirty, and passes the action list back to the adapter so the rows redraw.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ActionClickListener3 implements AdapterView.OnItemClickListener {
    final GangedActivity2 activity;

    ActionClickListener3(final GangedActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps with no ganged record loaded, or at a position past the action count, are ignored.
        if (activity.ganged != null && position < activity.ganged.getActionCount()) {
            ProfilesAction pa = activity.ganged.getActions().get(position);
            if (pa != null) {
                pa.setChecked(!pa.isChecked());
                activity.dirty = true;
                if (activity.actionAdapter != null) {
                    activity.actionAdapter.setItems(activity.ganged.getActions());
                }
            }
        }
    }

}
