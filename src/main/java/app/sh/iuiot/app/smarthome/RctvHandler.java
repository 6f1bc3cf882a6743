/*
 * Main-thread handler for RCTVActivity. Message 100 shows msg.obj as a dialog for any arg1, 105
 * shows it only when the text is not empty, and 104 sends a key press for the View in msg.obj;
 * other codes are ignored.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

class RctvHandler extends Handler {
    final RCTVActivity activity;

    RctvHandler(RCTVActivity activity) {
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
                String text = (String) msg.obj;
                if (!TextUtils.isEmpty(text)) {
                    activity.showDialog((String) msg.obj);
                }
                break;
            case 104:
                // When checkRemoteStatus() is false, the long click is cancelled and no key is
                // sent.
                if (!activity.checkRemoteStatus()) {
                    activity.cancelLongClick();
                    break;
                }
                View item = (View) msg.obj;
                // A null View in msg.obj is skipped without any call.
                if (item != null) {
                    activity.on_key_click(item);
                }
                break;
        }
    }
}
