/*
 * Timer task that wraps a BaseParcel, built from a fixed character code, in a new intent under the
 * router_request_parcel key and hands it to sendRouterRequest on the MAC filter activity.
 */
package app.sh.iuiot.app.router;

import android.content.Intent;

import app.sh.iuiot.control.router.BaseParcel;

import java.util.TimerTask;

class MacFilterParcelTask extends TimerTask {

    final RouterMacFilterActivity activity;

    MacFilterParcelTask(RouterMacFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        BaseParcel baseParcel = new BaseParcel('\u001b');
        intent.putExtra("router_request_parcel", baseParcel);
        activity.sendRouterRequest(intent);
    }

}
