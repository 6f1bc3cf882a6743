/*
 * Confirm handler for the MyRouter factory-restore dialog: it broadcasts a RestoreFactoryParcel
 * with command type '!' under the router_request_parcel extra and the action_router_request
 * action, then dismisses the dialog.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;
import android.content.Intent;

import app.sh.iuiot.control.router.RestoreFactoryParcel;

class RestoreFactoryConfirmListener implements DialogInterface.OnClickListener {
    final MyRouter router;

    RestoreFactoryConfirmListener(MyRouter _owner) {
        router = _owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // send request to  router
        Intent it = new Intent();
        RestoreFactoryParcel parcel = new RestoreFactoryParcel();
        parcel.setCmdType('!');

        it.putExtra("router_request_parcel", parcel);
        it.setAction("app.sh.iuiot.action_router_request");
        router.sendBroadcast(it);

        // Unlike the reboot handler, no progress text is shown; the dialog closes right after the
        // broadcast.
        dialogInterface.dismiss();
    }
}
