package app.sh.iuiot.app.router;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;

/**
 * Handler for message code 274 on a router screen. An arg1 of 0 calls showLoadFailure, and any
 * other value shows a warning dialog with the set_faild string; other codes are ignored.
 */
class SetResultHandler extends Handler {

    final RouterBaseActivity activity;

    SetResultHandler(RouterBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 274) {
            int result = msg.arg1;
            if (result == 0) {
                activity.showLoadFailure();
            } else {
                activity.showWarningDialog(activity.getString(R.string.set_faild));
            }
        }
    }

}
