/*
 * Toggle-style listener for one scene action. The single-argument click applies the action's value
 * through the activity with 0 and ignores the on flag, while the indexed variant does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ClickListener;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class SceneActionEditListener implements ClickListener {
    final SceneSetActivity activity;
    private final ProfilesAction action;

    SceneActionEditListener(SceneSetActivity activity, ProfilesAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(boolean on, int index) {
    }

    @Override
    public void onClick(boolean on) {
        this.activity.applyValue(action, 0);
    }
}
