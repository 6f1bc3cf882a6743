/*
 * Reports a failed key rename back to RCSweeperActivity: any status other than 1 is posted to the
 * activity's handler as message 105, with the server text in obj. Success posts nothing, since
 * RCSweeperKeyNameCallback already showed the name locally.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.smarthome.RemoteKeyManager;

class RCSweeperKeyUpdateCallback implements RemoteKeyManager.ResultCallback {

    final RCSweeperKeyNameCallback nameCallback;

    RCSweeperKeyUpdateCallback(RCSweeperKeyNameCallback nameCallback) {
        this.nameCallback = nameCallback;
    }

    @Override
    public void onResult(int status, String msg, Object data) {
        if (status != 1) {
            Message message = nameCallback.activity.handler.obtainMessage();
            message.what = 105;
            message.obj = msg;
            message.arg1 = status;
            nameCallback.activity.handler.sendMessage(message);
        }
    }
}
