/*
 * A long press on a list row selects the matching action on the current tab and opens its action
 * menu.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final GangedSetActivity activity;

    ItemLongClickListener(GangedSetActivity gangedSetActivity) {
        this.activity = gangedSetActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row positions are offset by one, so row 3 maps to index 2; position 0 is clamped to
        // index 0 as well.
        int index = position - 1;
        if (index < 0) {
            index = 0;
        }
        if (!(this.activity.lists == null || this.activity.lists.get(this.activity.currPageTab) == null || this.activity.lists.get(this.activity.currPageTab).get(index) == null)) {
            this.activity.selectedAction = this.activity.lists.get(this.activity.currPageTab).get(index);
            this.activity.showActionMenu(this.activity.selectedAction);
        }
        // Returning true consumes the long press even when no action was found.
        return true;
    }
}
