/*
 * Result callback that hands any data it receives, unchanged, straight to the scene set activity's
 * onSceneDataResult.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class SceneSetDataListener implements ResultCallback {
    final SceneSetActivity activity;

    SceneSetDataListener(SceneSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object data) {
        activity.onSceneDataResult(data);
    }
}
