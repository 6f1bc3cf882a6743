/*
 * Result callback for the rename request sent after a TV key name is typed: any code other than 1
 * is posted to the activity handler as message 105 with the text and code.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.smarthome.RemoteKeyManager;

class TVKeyCallback implements RemoteKeyManager.ResultCallback {
    final TVTextInputCallback parent;

    TVKeyCallback(TVTextInputCallback parent) {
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
