/*
 * On a true confirmation, switches RCTVActivity into edit and learning mode, resets focus state,
 * then starts learning a key; false leaves the activity unchanged.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class RctvStudyEnableCallback implements ResultCallback {
    final RCTVActivity activity;

    RctvStudyEnableCallback(RCTVActivity activity) {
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
