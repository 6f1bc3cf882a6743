/*
 * On a true result, turns on editMode and learning, refreshes the focused view and starts
 * studyKey, the same steps as FanStartEditCallback.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class FanStartEditConfirmCallback implements ResultCallback {
    final RCFanActivity activity;

    FanStartEditConfirmCallback(RCFanActivity activity) {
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
