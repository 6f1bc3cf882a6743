/*
 * Confirm handler for a reboot dialog of MyRouter: it sends a RebootDeviceParcel carrying the
 * deviceType given at construction as a router request broadcast, then shows a progress text
 * saying the restart is under way and to wait.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;
import android.content.Intent;

import app.sh.iuiot.control.smarthome.RebootDeviceParcel;

class RebootConfirmListener implements DialogInterface.OnClickListener {

    final MyRouter router;
    private final byte deviceType;

    RebootConfirmListener(MyRouter _owner, byte _deviceType) {
        router = _owner;
        deviceType = _deviceType;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // send router request
        RebootDeviceParcel parcel = new RebootDeviceParcel('A');
        parcel.setRebootType(deviceType);

        Intent it = new Intent();
        // The parcel travels under the router_request_parcel extra with the action_router_request
        // action, the same key and action the factory-restore handler uses.
        it.putExtra("router_request_parcel", parcel);
        it.setAction("app.sh.iuiot.action_router_request");
        router.sendBroadcast(it);

        router.showProgress("正在重启，请稍候...");
    }
}
