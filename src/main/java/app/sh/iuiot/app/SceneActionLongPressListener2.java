/*
 * Long-click handler for one scene action that opens the activity's operation dialog for it and
 * returns true, so the long press is consumed.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class SceneActionLongPressListener2 implements View.OnLongClickListener {
    final SceneSetActivity activity;
    private final ProfilesAction action;

    SceneActionLongPressListener2(SceneSetActivity activity, ProfilesAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public boolean onLongClick(View v) {
        this.activity.showOperationDialog(action);
        return true;
    }
}
