/*
 * Shows RCSoundActivity dialogs for messages posted by its callbacks. Code 100, posted by showTip
 * and showToast in RCSoundStudyCallback with arg1 1 or 0, displays obj as a dialog either way.
 * Code 105 does so only when obj is non-empty text, and other codes are ignored.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class RCSoundMessageHandler extends Handler {
    final RCSoundActivity activity;

    RCSoundMessageHandler(RCSoundActivity activity) {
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
            case 105:// 键点击接口调用错误
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    activity.showDialog((String) msg.obj);
                }
                break;
        }
    }
}
