/*
 * Handles a true confirmation result from RCSTBActivity's dialog the same way as
 * ConfirmStateCallback: editing and learning are switched on, the focus highlight is cleared and
 * studyKey begins learning.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class ConfirmStateCallbackAlt implements ResultCallback {
    final RCSTBActivity activity;

    ConfirmStateCallbackAlt(RCSTBActivity activity) {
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
