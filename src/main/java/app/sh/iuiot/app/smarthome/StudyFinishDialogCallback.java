/*
 * Runs when the add-success dialog from RCSoundStudyCallback closes, ignoring the result value. It
 * starts the activity's backClass with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance is brought
 * forward and activities above it are closed, then finishes RCSoundActivity.
 */
package app.sh.iuiot.app.smarthome;

import android.content.Intent;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class StudyFinishDialogCallback implements ResultCallback {
    final RCSoundStudyCallback callback;

    StudyFinishDialogCallback(RCSoundStudyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(callback.activity, callback.activity.backClass);
        Utils.startIntentWithAnim(callback.activity, intent, 2);
        callback.activity.finish();
    }
}
