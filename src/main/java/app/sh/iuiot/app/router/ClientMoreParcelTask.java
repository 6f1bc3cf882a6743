package app.sh.iuiot.app.router;

import android.content.Intent;

import app.sh.iuiot.control.router.BaseParcel;

import java.util.TimerTask;

class ClientMoreParcelTask extends TimerTask {

    final RouterClientMoreActivity activity;

    ClientMoreParcelTask(RouterClientMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        BaseParcel baseParcelListParcel = new BaseParcel('\u0005');
        intent.putExtra("router_request_parcel", baseParcelListParcel);
        activity.sendRouterRequest(intent);
    }

}
