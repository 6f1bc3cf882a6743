/*
 * Turns queued messages into dialogs on an RCCustomActivity, on the handler's thread. Message 100
 * carries a string in obj and a flag in arg1, and 105 carries an optional string.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class ActivityHandler2 extends Handler {
    final RCCustomActivity activity;

    ActivityHandler2(RCCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes other than 100 and 105 are dropped. Both arg1 values lead to the same showDialog
        // call with obj.
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 1) {
                    activity.showDialog((String) msg.obj);
                } else {
                    activity.showDialog((String) msg.obj);
                }
                break;

            case 105:
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    activity.showDialog((String) msg.obj);
                }
                break;

            default:
                break;
        }
    }
}
