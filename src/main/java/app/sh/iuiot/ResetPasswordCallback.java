/*
 * Handles the server reply to a new-password request. It maps the reply to a status and a message,
 * logs them, and posts them to the activity's handler as code 100. On a success status it also
 * saves the user name, the new password and the phone number as the local account through
 * UserInfo.
 */
package app.sh.iuiot;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ResetPasswordCallback implements NetClient.ResultCallback{
    final ForgetActivity2 activity;
    private final String password;

    ResetPasswordCallback(ForgetActivity2 activity, String password){
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onResult(int status, String result) {
        String msg = result;
        JSONObject json = null;
        if (status == 1) {
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON becomes status 0, which the default case reports as the
                // generic reset failure.
                status = 0;
            }
            if (json != null) {
                status = JSON.getInt(json, "status");
            }
            switch (status) {
                case 1:
                    msg = activity.getString(R.string.set_new_pwd_success);
                    UserInfo userInfo = new UserInfo(activity);
                    DbOperator db = new DbOperator(activity);
                    // The database opened for this save is closed right after it.
                    userInfo.saveUserAccountWithPhone(db.getDatabase3(),activity.userName, password, activity.phoneNumber, true);
                    db.close();
                    break;
                case -2:
                    msg = activity.getString(R.string.register_illegal_verification_code);
                    break;
                case -3:
                    msg = activity.getString(R.string.register_timeout_verification_code);
                    break;
                default:
                    msg = activity.getString(R.string.set_new_pwd_error);
                    break;
            }
        } else{
            // On a network failure the body text is kept as the message, unless it is null or
            // empty; then the generic failure text is used.
            if(result == null || result.length() == 0){
                msg = activity.getString(R.string.set_new_pwd_error);
            }
        }
        Log.uploadLog(activity.getApplicationContext(), ForgetActivity2.class.getName(), "忘记密码-重设密码界面", "重设密码结果", "status:"+status+";msg:"+msg);
        if(activity.handler != null){
            Message m = activity.handler.obtainMessage();
            m.what = 100;
            m.arg1 = status;
            m.obj = msg;
            activity.handler.sendMessage(m);
        }
    }
}
