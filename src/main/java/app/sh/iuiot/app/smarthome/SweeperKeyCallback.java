/*
 * Result callback for a sweeper key rename request: any result code other than 1 is posted to the
 * activity's handler as message 105, carrying the message text and the code, where non-empty text
 * is shown in a dialog.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.smarthome.RemoteKeyManager;

class SweeperKeyCallback implements RemoteKeyManager.ResultCallback {
    final SweeperKeyConfirmListener parent;

    SweeperKeyCallback(SweeperKeyConfirmListener parent) {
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
