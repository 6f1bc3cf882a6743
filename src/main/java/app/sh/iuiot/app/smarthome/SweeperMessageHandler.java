/*
 * Handles the sweeper screen's posted messages: 100 shows its text in a dialog, 104 sends a key
 * click for a long press, and 105 shows key update error text.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

class SweeperMessageHandler extends Handler {
    final RCSweeperActivity activity;

    SweeperMessageHandler(RCSweeperActivity activity) {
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
            case 104:
                // When checkDeviceStatus fails the long press is cancelled instead of sending the
                // key; a null view is also ignored.
                if (!activity.checkDeviceStatus()) {
                    activity.cancelLongClick();
                } else {
                    View view = (View) msg.obj;
                    if (view != null) {
                        activity.on_key_click(view);
                    }
                }
                break;
            case 105:// result of a key update request
                // TextUtils.isEmpty treats null and an empty string alike, so a failure with no
                // text shows nothing.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    activity.showDialog((String) msg.obj);
                }
                break;
        }
    }
}
