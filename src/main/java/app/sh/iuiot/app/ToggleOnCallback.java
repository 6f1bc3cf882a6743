/*
 * When the result is true, queries the device status at owner.currentPosition. The result must be
 * a non-null Boolean.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class ToggleOnCallback implements ResultCallback {

    final OutletDetails owner;

    ToggleOnCallback(OutletDetails owner){
        this.owner = owner;
    }

    @Override
    public void onResult(Object result) {
        if ((Boolean) result) {
            owner.queryDeviceStatus(owner.currentPosition);
        }
    }
}
