/*
 * Adapts the custom ClickListener to one ProfilesAction: the single-flag onClick asks
 * SceneSetActivity to apply value 0 to the action whatever the flag is, and the indexed variant
 * does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ClickListener;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ActionSwitchListener implements ClickListener {
    final SceneSetActivity activity;
    private final ProfilesAction action;

    ActionSwitchListener(SceneSetActivity activity, ProfilesAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(boolean checked, int index) {
    }

    @Override
    public void onClick(boolean isOn) {
        activity.applyValue(action, 0);
    }

}
