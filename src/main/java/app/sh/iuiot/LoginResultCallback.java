/*
 * Forwards the login network result. A transport status of 1 goes to the activity's parser with
 * the remember flag; any other status is posted as message 0x112, with the status in arg1 and the
 * response under "msg".
 */
package app.sh.iuiot;

import android.os.Bundle;
import android.os.Message;

import app.sh.iuiot.control.net.NetClient;

class LoginResultCallback implements NetClient.ResultCallback {

    final AppLoginActivity activity;
    private final boolean rememberPwd;

    LoginResultCallback(AppLoginActivity activity, boolean rememberPwd){
        this.activity = activity;
        this.rememberPwd = rememberPwd;
    }

    @Override
    public void onResult(int status, String response) {
        if (status == 1) {
            activity.parseLoginResponse(response, rememberPwd);
        } else {
            // With no handler, the failure is dropped.
            if (activity.handler != null) {
                Message msg = activity.handler.obtainMessage();
                msg.what = 0x112;
                msg.arg1 = status;
                Bundle data = new Bundle();
                data.putString("msg", response);
                msg.setData(data);
                activity.handler.sendMessage(msg);
            }
        }
    }

}
