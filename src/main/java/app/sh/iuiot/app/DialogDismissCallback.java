/*
 * Handles the Boolean result given when a dialog closes. If true, it starts the activity's worker,
 * but only once the scene controller has a non-empty time; otherwise it shows a toast asking for
 * the time to be set first. If false, it calls returnToScenes.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Log;

class DialogDismissCallback implements ResultCallback {
    final SceneSetActivity activity;

    DialogDismissCallback(SceneSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        boolean isActive = ((Boolean) result).booleanValue();
        Log.println("====onDialogDismiss==flag===" + isActive);
        if (isActive) {
            if (TextUtils.isEmpty(this.activity.sceneController.getTime())) {
                this.activity.showToast("时间不能为空，请先设置");
                return;
            } else {
                this.activity.startWorker();
                return;
            }
        }
        this.activity.returnToScenes();
    }
}
