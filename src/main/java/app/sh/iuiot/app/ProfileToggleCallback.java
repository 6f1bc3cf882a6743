/*
 * Confirmation callback for deleting one action. Only a Boolean true result makes the activity's
 * actionManager delete the stored action with its stored index; false leaves everything as it is.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ProfileToggleCallback implements ResultCallback {
    final GangedSetActivity activity;
    private final ProfilesAction action;
    private final int index;

    ProfileToggleCallback(GangedSetActivity gangedSetActivity, ProfilesAction profilesAction, int index) {
        this.activity = gangedSetActivity;
        this.action = profilesAction;
        this.index = index;
    }

    @Override
    public void onResult(Object obj) {
        // obj must be a Boolean; anything else fails the cast and null fails the unboxing.
        if (((Boolean) obj).booleanValue()) {
            this.activity.actionManager.deleteAction(this.action, this.index);
        }
    }
}
