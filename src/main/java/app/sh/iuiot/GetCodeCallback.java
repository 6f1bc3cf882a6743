/*
 * Converts the server reply to a verification-code request into message 111 for
 * AppBindCCActivity1's handler. There, BindCcHandler enables the code field on status 1, or
 * otherwise shows the text and resets the timer. Unlike the bind callbacks, obj always holds the
 * dialog text, which is empty on success.
 */
package app.sh.iuiot;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.Log;

import org.json.JSONObject;

/**
 * Callback for getting the verification code from the server — parses status
 * codes for invalid phone number, daily limit, etc.
 */
class GetCodeCallback implements NetClient.ResultCallback {
    final AppBindCCActivity1 owner;

    GetCodeCallback(AppBindCCActivity1 outer) {
        owner = outer;
    }

    @Override
    public void onResult(int status, String msg) {
        Log.println("=get_code_client===status===" + status + "===msg===" + msg);
        String dialogMessage = "";
        if (status == 1) {
            try {
                JSONObject response = new JSONObject(msg);
                // The server status overrides the transport status. 1 is success, -3 gives a fixed
                // literal message, 0 means an invalid phone number, and anything else gives the
                // generic failure.
                status = response.getInt("status");
                switch (status) {
                    case 1:
                        dialogMessage = "";
                        break;
                    case -3:
                        dialogMessage = "已经超过今天的操作良，请明天再试";
                        break;
                    case 0:
                        dialogMessage = owner.getString(R.string.bind_phone_number_err);
                        break;
                    default:
                        dialogMessage = owner.getString(R.string.register_get_code_faild);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure counts as status 0, so the handler takes its failure branch.
                status = 0;
                dialogMessage = owner.getString(R.string.register_get_code_faild);
            }
        } else {
            // A transport failure keeps its original status in arg1.
            dialogMessage = owner.getString(R.string.register_get_code_faild);
        }
        Log.uploadLog(owner.getApplicationContext(),
                AppBindCCActivity1.class.getName(), "绑定家庭界面", "请求获取验证码结果", "status:"
                        + status + ";msg:" + dialogMessage);
        if (owner.handler != null) {
            Message message = owner.handler.obtainMessage();
            message.arg1 = status;
            message.what = 111;
            message.obj = dialogMessage;
            owner.handler.sendMessage(message);
        }
    }
}
