/*
 * On a true confirmation result, opens RCSoundActivity's backClass through startActivityForResult
 * with request code 1 and finishes the current activity; false leaves it open.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class RCSoundConfirmCallback implements ResultCallback {
    final RCSoundActivity activity;

    RCSoundConfirmCallback(RCSoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        boolean access_state = (Boolean) result;
        if (access_state) {
            Utils.startActivityForResult(activity, activity.backClass, 1);

            activity.finish();
        }
    }
}
