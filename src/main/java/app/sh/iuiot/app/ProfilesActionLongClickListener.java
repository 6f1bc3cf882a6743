/*
 * Bound to one row's action, a long press opens the activity's action menu for that action.
 * Returning true consumes the press, so no click follows.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ProfilesActionLongClickListener implements View.OnLongClickListener {
    final ActionSetActivity.ActionAdapter owner;
    private final ProfilesAction action;

    ProfilesActionLongClickListener(ActionSetActivity.ActionAdapter owner, ProfilesAction action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.activity.showActionMenu(action);
        return true;
    }
}
