/*
 * Confirmation handler: on true it starts APPDeviceListActivity for result with request code 1
 * through Utils, then finishes RCTVActivity; on false it does nothing.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.app.APPDeviceListActivity;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class RctvOpenDeviceListCallback implements ResultCallback {
    final RCTVActivity activity;

    RctvOpenDeviceListCallback(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            Utils.startActivityForResult(activity, APPDeviceListActivity.class, 1);
            activity.finish();
        }
    }
}
