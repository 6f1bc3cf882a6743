/*
 * When clicked, sets the shared SmartHomeSocket.ccOnMirror flag to true and then hides the
 * activity's cc bar.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.control.smarthome.SmartHomeSocket;

class RetryClickListener implements View.OnClickListener {
    final BaseActivity activity;

    RetryClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View view) {
        SmartHomeSocket.ccOnMirror = true;
        this.activity.hideCcBar();
    }
}
