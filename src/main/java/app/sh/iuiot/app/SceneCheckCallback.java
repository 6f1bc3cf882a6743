/*
 * Deletes the scene with the stored mode id and flags through the profile manager when the result
 * is true. False does nothing, and a non-Boolean result throws ClassCastException.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class SceneCheckCallback implements ResultCallback{
    final SceneActivity activity;

    private final int modeId;
    private final byte flags;

    SceneCheckCallback(SceneActivity sceneActivity, int modeId, byte modeFlags) {
        activity = sceneActivity;
        this.modeId=modeId;
        this.flags=modeFlags;
    }

    @Override
    public void onResult(Object result) {
        if ((Boolean) result) {
            this.activity.profileManager.deleteProfile(this.modeId, 0, flags);
        }
    }
}
