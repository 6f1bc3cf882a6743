/*
 * Result callback that deletes its action through the scene controller only when the result is
 * Boolean true; a false result leaves the action untouched, and any non-Boolean result fails the
 * cast.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ActionToggleCallback implements ResultCallback {
    final SceneSetActivity activity;
    private final ProfilesAction action;

    ActionToggleCallback(SceneSetActivity activity, ProfilesAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onResult(Object result) {
        if (((Boolean) result).booleanValue()) {
            this.activity.sceneController.deleteAction(this.action);
        }
    }
}
