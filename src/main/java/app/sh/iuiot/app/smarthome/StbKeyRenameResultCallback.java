/*
 * Reports a failed rename request. Any result code other than 1 is posted to the activity's
 * handler as code 105, with the message as obj and the code in arg1; code 1 posts nothing.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.smarthome.RemoteKeyManager;

class StbKeyRenameResultCallback implements RemoteKeyManager.ResultCallback {
    final StbKeyRenameCallback owner;

    StbKeyRenameResultCallback(StbKeyRenameCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, String message, Object extra) {
        if (code != 1) {
            Message msg = owner.activity.handler.obtainMessage();
            msg.what = 105;
            msg.obj = message;
            msg.arg1 = code;
            owner.activity.handler.sendMessage(msg);
        }
    }
}
