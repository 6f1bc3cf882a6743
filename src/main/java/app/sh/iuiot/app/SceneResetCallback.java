package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Profiles;

class SceneResetCallback implements ResultCallback {
    final SceneActivity activity;

    private final Profiles profiles;

    SceneResetCallback(SceneActivity sceneActivity, Profiles profiles) {
        this.activity = sceneActivity;
        this.profiles=profiles;

    }

    /**
     * A true result resets the status to 0 and applies the profile. False leaves it unchanged.
     */
    @Override
    public void onResult(Object result) {
        boolean confirmed = ((Boolean) result).booleanValue();
        if (confirmed) {
            this.profiles.setStatus((byte) 0);
            this.activity.applyProfile(this.profiles);
        }
    }
}
