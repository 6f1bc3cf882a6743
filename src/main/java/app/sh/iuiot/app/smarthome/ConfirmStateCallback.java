/*
 * Handles a confirmation dialog result in RCSTBActivity: on true it sets the editing and learning
 * flags, clears the focus highlight and starts learning through studyKey; false does nothing.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class ConfirmStateCallback implements ResultCallback {
    final RCSTBActivity activity;

    ConfirmStateCallback(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        boolean access_state = (Boolean) result;
        if (access_state) {
            activity.editing = true;
            activity.learning = true;

            activity.clearFocusHighlight();

            activity.studyKey();
        }
    }

}
