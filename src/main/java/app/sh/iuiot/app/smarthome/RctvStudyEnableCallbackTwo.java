/*
 * On a true confirmation, sets editMode and learning and resets focus before studyKey runs; false
 * leaves RCTVActivity unchanged.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class RctvStudyEnableCallbackTwo implements ResultCallback {
    final RCTVActivity activity;

    RctvStudyEnableCallbackTwo(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            activity.editMode = true;
            activity.learning = true;
            activity.resetFocusState();
            activity.studyKey();
        }
    }
}
