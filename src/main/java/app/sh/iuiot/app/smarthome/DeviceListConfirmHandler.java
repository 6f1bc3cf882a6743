/*
 * A confirmation callback for RCCustomActivity: a true answer opens APPDeviceListActivity with
 * request code 1 and closes this screen, and false changes nothing.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.app.APPDeviceListActivity;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class DeviceListConfirmHandler implements ResultCallback {
    final RCCustomActivity activity;

    DeviceListConfirmHandler(RCCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object o) {
        // o must be a non-null Boolean, since the cast unboxes it.
        if ((boolean) o) {
            Utils.startActivityForResult(activity, APPDeviceListActivity.class, 1);
            activity.finish();
        }
    }
}
