/*
 * Handler bound to the main activity that reacts only to messages whose what field is 256.
 */
package app.sh.iuiot.app.playback;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final HCMainActivity activity;

    MainHandler(HCMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Within code 256, arg1 equal to 1 does nothing, and any other value reads the message
        // object as a string. Other codes are ignored.
        switch (msg.what) {
            case 256:
                if (msg.arg1 != 1) {
                    String errorCode = (String) msg.obj;
                }
                break;
        }
    }
}
