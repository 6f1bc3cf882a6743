/*
 * Result callback that sends the device model screen back through its onBack method once a load
 * result arrives, whatever that result is.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class DeviceModelLoadListener implements ResultCallback {
    final DeviceModelActivity activity;

    DeviceModelLoadListener(DeviceModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        boolean res = (boolean) result;
        activity.onBack();
    }
}
