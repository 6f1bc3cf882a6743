/*
 * On a true result, switches the sweeper screen into edit and studying mode, calls refreshFocus
 * and then studyKey; a false result does nothing.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class SweeperBeginStudyListener implements ResultCallback {
    final RCSweeperActivity activity;

    SweeperBeginStudyListener(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        if ((boolean) result) {
            activity.editMode = true;
            activity.studying = true;
            activity.refreshFocus();
            activity.studyKey();
        }
    }
}
