/*
 * Long-click handler that opens SceneSetActivity's operation dialog for its bound ProfilesAction
 * and returns true, marking the long click consumed so no ordinary click follows it.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ActionLongClickHandler implements View.OnLongClickListener {

    final SceneSetActivity activity;
    private final ProfilesAction action;

    ActionLongClickHandler(SceneSetActivity activity, ProfilesAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showOperationDialog(action);
        return true;
    }
}
