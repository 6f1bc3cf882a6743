package app.sh.iuiot.app.smarthome;

import android.content.Intent;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class StudyFinishDialogCallback implements ResultCallback {
    /**
     * Holds the study callback; the activity is reached through it.
     */
    final RCSoundStudyCallback activity;

    StudyFinishDialogCallback(RCSoundStudyCallback activity) {
        this.activity = activity;
    }

    /**
     * Returns to backClass with CLEAR_TOP, dropping activities above it, then finishes the sound
     * page.
     */
    @Override
    public void onResult(Object result) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity.activity, activity.activity.backClass);
        Utils.startIntentWithAnim(activity.activity, intent, 2);
        activity.activity.finish();
    }
}
