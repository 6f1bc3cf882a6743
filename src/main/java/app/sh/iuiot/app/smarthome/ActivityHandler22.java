/*
 * Handles messages for RCCustomActivity2 on the handler's thread. Code 100 shows obj as a dialog.
 * Code 105 clears the loading indicator and redraws the key grid, then shows obj only if it is
 * non-empty.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class ActivityHandler22 extends Handler {
    final RCCustomActivity2 activity;

    ActivityHandler22(RCCustomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 1) {
                    activity.showDialog((String) msg.obj);
                } else {
                    activity.showDialog((String) msg.obj);
                }
                break;

            case 105:
                // These two calls run even when obj is null or empty, so the screen leaves its
                // loading state on every 105.
                activity.dismissLoading();
                activity.showKeyGrid();
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    activity.showDialog((String) msg.obj);
                }
                break;

            default:
                break;
        }
    }
}
