/*
 * Routes a yes/no answer: a true Boolean makes the activity save the current ganged, and false
 * sends the user back home instead.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class BoolResultCallback implements ResultCallback {
    final GangedActivity2 activity;

    BoolResultCallback(GangedActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            activity.saveGanged();
        } else {
            activity.exitToHome();
        }
    }
}
