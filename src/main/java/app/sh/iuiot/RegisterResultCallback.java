/*
 * Maps the registration reply to message 0x72 (114) for RegisterHandler, with arg1 carrying the
 * status and obj the text. A transport status other than 1 passes the status and raw response
 * through; otherwise the JSON status field picks the text, and on success the account and phone
 * number are stored locally with remember set.
 */
package app.sh.iuiot;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册异步结果返回
 */
class RegisterResultCallback implements NetClient.ResultCallback {

    final AppRegisterActivity activity;

    private final String username, password, phoneNumber;

    RegisterResultCallback(AppRegisterActivity activity, String username, String password, String phoneNumber){

        this.activity = activity;
        this.username = username;
        this.password = password;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onResult(int status, String response) {

        int result = status;
        String msg = response;

        if (status == 1) {
            try {
                JSONObject appJson = new JSONObject(response);

                result = appJson.getInt("status");

                if (result == 1) {

                    // The account is written only while the handler exists, using its own UserInfo
                    // and DbOperator, and the table is closed right after.
                    if (activity.uiHandler != null) {
                        UserInfo userInfo = new UserInfo(activity);
                        DbOperator userTable = new DbOperator(activity);
                        userInfo.saveUserAccountWithPhone(userTable.getDatabase3(),
                                username, password, phoneNumber,
                                true);
                        userTable.close();
                    }
                    msg = activity.getString(R.string.register_success);


                } else if (result == -2) {
                    // Each listed status picks its own string resource, and any unlisted value
                    // gets register_faild.
                    msg = activity.getString(R.string.register_user_name_has_use);
                } else if (result == -4) {
                    msg = activity.getString(R.string.register_illegal_verification_code);
                } else if (result == -3) {
                    msg = activity.getString(R.string.register_timeout_verification_code);
                } else {
                    msg = activity.getString(R.string.register_faild);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                msg = activity.getString(R.string.register_faild);
                // A malformed body becomes status 0 with the failure text, so the handler treats
                // it as a failure.
                result = 0;
            }
        }

        // For example, {"status":-4} arrives as arg1 -4 with the illegal-code text and is shown in
        // a dialog.
        if (activity.uiHandler != null) {
            Message uiMsg = activity.uiHandler.obtainMessage();
            uiMsg.arg1 = result;
            uiMsg.obj = msg;
            uiMsg.what = 0x72;
            activity.uiHandler.sendMessage(uiMsg);
        }
    }
}
