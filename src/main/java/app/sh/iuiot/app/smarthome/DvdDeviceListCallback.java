/*
 * When the result is true, opens APPDeviceListActivity for a result with request code 1 and then
 * finishes the DVD remote screen; a false result does nothing.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.app.APPDeviceListActivity;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class DvdDeviceListCallback implements ResultCallback {
    final RCDVDActivity activity;

    DvdDeviceListCallback(RCDVDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object object) {
        // The result must be a Boolean, because a null unboxes into a NullPointerException.
        if ((Boolean) object) {
            Utils.startActivityForResult(activity, APPDeviceListActivity.class, 1);
            activity.finish();
        }
    }
}
