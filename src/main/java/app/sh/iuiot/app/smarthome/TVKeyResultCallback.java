/*
 * Result callback for the key type change confirmed by TVKeyConfirmListener: any code other than 1
 * reaches the activity handler as message 105, carrying the text and the code.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.smarthome.RemoteKeyManager;

class TVKeyResultCallback implements RemoteKeyManager.ResultCallback {
    final TVKeyConfirmListener parent;

    TVKeyResultCallback(TVKeyConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int result_code, String msg, Object state) {
        if (result_code != 1) {
            Message message = parent.activity.handler.obtainMessage();
            message.what = 105;
            message.obj = msg;
            message.arg1 = result_code;
            parent.activity.handler.sendMessage(message);
        }

    }
}
