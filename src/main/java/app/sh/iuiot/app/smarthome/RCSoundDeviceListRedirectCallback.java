/*
 * Sends RCSoundActivity to APPDeviceListActivity with request code 1 and finishes it when a
 * confirmation dialog returns true; a false result changes nothing. The result must be a Boolean,
 * as it is cast directly.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.app.APPDeviceListActivity;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class RCSoundDeviceListRedirectCallback implements ResultCallback {
    final RCSoundActivity activity;

    RCSoundDeviceListRedirectCallback(RCSoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        boolean access_state = (Boolean) result;
        if (access_state) {
            Utils.startActivityForResult(activity, APPDeviceListActivity.class, 1);

            activity.finish();
        }
    }
}
