/*
 * Turns the server reply to a code check into a status and a message, logs them, and posts them to
 * the activity's handler as code 102. When the network status is 1, the JSON status field chooses
 * the message: 1 uses the text given at construction, while -2 and -3 map to the invalid-code and
 * expired-code strings.
 */
package app.sh.iuiot;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码发去的验证码验证结果
 */
class ForgetVerifyCodeCallback implements NetClient.ResultCallback{

    final ForgetActivity activity;
    /**
     * Text shown when the server accepts the code; the caller supplies it.
     */
    private final String successMessage;

    ForgetVerifyCodeCallback(ForgetActivity activity, String message){
        this.activity = activity;
        this.successMessage = message;
    }

    @Override
    public void onResult(int status, String result) {
        String msg =result;
        JSONObject json = null;
        if (status == 1) {
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                status = JSON.getInt(json, "status");
            } else {
                // A body that cannot be parsed becomes status -1. Because no case matches -1, the
                // message stays the raw body.
                status = -1;
            }
            switch (status) {
                case 1:
                    msg = successMessage;
                    break;
                case -2:
                    msg = activity.getString(R.string.register_illegal_verification_code);
                    break;
                case -3:
                    msg = activity.getString(R.string.register_timeout_verification_code);
                    break;
            }
        }

        Log.uploadLog(activity.getApplicationContext(), ForgetActivity.class.getName(), "忘记密码界面", "验证验证码结果", "status:"+status+";message:"+msg);

        if(activity.handler != null){
            Message m = activity.handler.obtainMessage();
            m.what = 102;
            m.arg1 = status;
            m.obj = msg;
            activity.handler.sendMessage(m);
        }

    }
}
