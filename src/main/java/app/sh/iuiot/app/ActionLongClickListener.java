/*
 * Long-click handler that opens the activity's operation dialog for its action; returning true
 * marks the press as consumed, so Android does not also deliver a click on release.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ActionLongClickListener implements View.OnLongClickListener {
    final SceneSetActivity activity;
    private final ProfilesAction action;

    ActionLongClickListener(SceneSetActivity activity, ProfilesAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public boolean onLongClick(View v) {
        this.activity.showOperationDialog(this.action);
        return true;
    }
}
