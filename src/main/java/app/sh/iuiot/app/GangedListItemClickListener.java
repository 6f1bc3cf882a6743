/*
 * Applies a choice from the linkage menu popup: row 0 asks to confirm deleting the linkage, and
 * row 1 opens the advanced settings.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class GangedListItemClickListener implements AdapterView.OnItemClickListener {
    final GangedActivity2 activity;

    GangedListItemClickListener(GangedActivity2 gangedActivity2) {
        this.activity = gangedActivity2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Other rows only dismiss the popup. When actionNames is null nothing happens and the
        // popup stays open.
        if (this.activity.actionNames != null && position <= this.activity.actionNames.size()) {
            switch (position) {
                case 0:
                    this.activity.confirmDeleteGanged();
                    break;
                case 1:
                    this.activity.openAdvancedSettings();
                    break;
            }
            this.activity.dismissPopup();
        }
    }
}
