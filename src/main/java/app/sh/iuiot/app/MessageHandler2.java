/*
 * Dispatches messages to the activity on the handler's thread: code 1000 passes arg1 to
 * onCcStatusAction, code 1001 cancels the toast, and other codes are ignored.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class MessageHandler2 extends Handler {
    final BaseActivity activity;

    MessageHandler2(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 1000:
                this.activity.onCcStatusAction(message.arg1);
                break;
            case 1001:
                this.activity.cancelToast();
        }

    }
}
