/*
 * Turns messages posted by RCSTBActivity's callbacks into UI actions: code 100 shows a dialog with
 * the text in obj whatever arg1 holds, 104 replays a key click for the View in obj, and 105 shows
 * an error dialog only when the text is non-empty.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

class RCSTBMessageHandler extends Handler {
    final RCSTBActivity activity;

    RCSTBMessageHandler(RCSTBActivity activity) {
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
                View view = (View) msg.obj;
                if (view != null) {
                    activity.on_key_click(view);
                }
                break;
            case 105:// 键点击接口调用错误
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    activity.showDialog((String) msg.obj);
                }
                break;
        }
    }
}
