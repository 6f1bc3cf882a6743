/*
 * Handles a long press in the action list by picking the matching action from the current page,
 * storing it as the selected action and opening its menu. Every press returns true.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class ActionSetItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ActionSetActivity activity;

    ActionSetItemLongClickListener(ActionSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 both map to index 0, and position 3 maps to index 2.
        int pos = position - 1;
        if (pos < 0) {
            pos = 0;
        }
        if (!(activity.actionsByPage == null
                || activity.actionsByPage.get(activity.currentPage) == null
                || activity.actionsByPage.get(activity.currentPage).get(pos) == null)) {
            activity.selectedAction = activity.actionsByPage.get(activity.currentPage).get(pos);
            activity.showActionMenu(activity.selectedAction);
        }
        return true;
    }
}
