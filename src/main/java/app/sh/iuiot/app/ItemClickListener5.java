/*
 * Handles taps in the activity's operation menu. Position 0 opens action selection, 1 asks to
 * delete everything for the current gangedId, and 2 only closes the menu.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener5 implements AdapterView.OnItemClickListener {
    final GangedSetActivity activity;

    ItemClickListener5(GangedSetActivity gangedSetActivity) {
        this.activity = gangedSetActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                this.activity.openSelectAction();
                break;
            case 1:
                this.activity.confirmDeleteAll(this.activity.gangedId);
                break;
            case 2:
                this.activity.dismissOperationMenu();
                break;
        }
        // The menu is closed after every tap, whatever the position, including positions with no
        // case.
        this.activity.dismissOperationMenu();
    }
}
