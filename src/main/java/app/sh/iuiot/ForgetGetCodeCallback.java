/*
 * Handles the server reply to a request for a verification code. It turns the network status and
 * JSON body into a status and a display message, logs both, and posts them to the activity's
 * handler under code 101. The body is parsed only when the network status is 1, and its own status
 * field then replaces that status. On success the returned phone number is kept on the activity.
 */
package app.sh.iuiot;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ForgetGetCodeCallback implements NetClient.ResultCallback{
    final ForgetActivity activity;

    ForgetGetCodeCallback(ForgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, String result) {
        Log.println("msg=on_goNext===" + result);
        JSONObject json = null;
        String msg = result;
        if (status == 1) {
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON falls through as status -1, which the switch below turns
                // into the generic failure text.
                status = -1;
            }
            if (json != null) {
                status = JSON.getInt(json, "status");
                if (status == 1) {
                    activity.phoneNumber = JSON.getString(json, "pnumber");
                }
            }
            // Any code not listed keeps the raw response body as the message; for example, status
            // 1 shows the body text itself.
            switch (status) {
                case -1:
                    msg = activity.getString(R.string.register_get_code_faild);
                    break;
                case -3:
                    msg = activity.getString(R.string.register_overflow_get_code);
                    break;
                case -2:
                    msg = activity.getString(R.string.username_not_exists);
                    break;
                default:
                    break;
            }
        }else{
            // On a network failure the body is shown as is, unless it is null or empty.
            if(result == null || result.length() == 0){
                msg = activity.getString(R.string.register_get_code_faild);
            }
        }
        Log.uploadLog(activity.getApplicationContext(), ForgetActivity.class.getName(), "忘记密码界面", "获取验证码结果", "status:"+status+";message:"+msg);
        if(activity.handler != null){
            Message m = activity.handler.obtainMessage();
            m.what = 101;
            m.arg1 = status;
            m.obj = msg;
            activity.handler.sendMessage(m);
        }
    }
}
