/*
 * Custom ClickListener tied to one ProfilesAction: the single-flag onClick ignores the flag and
 * asks SceneSetActivity to apply value 0 to the action, while the indexed onClick is empty.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ClickListener;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ProfileSwitchListener implements ClickListener {
    final SceneSetActivity activity;
    private final ProfilesAction action;

    ProfileSwitchListener(SceneSetActivity activity, ProfilesAction action) {
        this.activity = activity;
        this.action = action;
    }


    @Override
    public void onClick(boolean isOn, int pos) {

    }

    @Override
    public void onClick(boolean isOn) {
        activity.applyValue(action,0);
    }

}
