/*
 * Forwards each string received through the scene activity's callback interface to the activity's
 * handleResult.
 */
package app.sh.iuiot.app;

class SceneStringCallback implements SceneActivity.ResultCallback {
    final SceneActivity activity;

    SceneStringCallback(SceneActivity sceneActivity) {
        this.activity = sceneActivity;
    }

    @Override
    public void onDataReceived(String result) {
        this.activity.handleResult(result);
    }
}
