/*
 * On a true result, puts the fan screen into both edit and learning mode, refreshes the focused
 * view, then starts key study through studyKey.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class FanStartEditCallback implements ResultCallback {
    final RCFanActivity activity;

    FanStartEditCallback(RCFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object o) {
        if ((Boolean) o) {
            activity.editMode = true;
            activity.learning = true;
            activity.refocusCurrentView();
            activity.studyKey();
        }
    }
}
