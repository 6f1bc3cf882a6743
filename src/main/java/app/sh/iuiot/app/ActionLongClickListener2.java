/*
 * Long-click listener for one action row: it asks the adapter's activity to show the action menu
 * for that action, and returns true so the long press is consumed.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ActionLongClickListener2 implements View.OnLongClickListener {
    final ActionSetActivity.ActionAdapter owner;
    private final ProfilesAction action;

    ActionLongClickListener2(ActionSetActivity.ActionAdapter owner, ProfilesAction action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.activity.showActionMenu(action);
        return true;
    }
}
