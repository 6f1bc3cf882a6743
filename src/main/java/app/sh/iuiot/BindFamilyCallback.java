/*
 * Converts the server reply to a bind-family-with-code request into message 112 for
 * AppBindCCActivity1's handler, which BindCcHandler processes. A transport status of 1 means the
 * body is JSON, and its own status decides the outcome. Status 1 builds a Bundle from the reply
 * plus the activity's familyId and routerSn. Status -2 and -3 map to the invalid-code and
 * expired-code texts, and anything else or a parse error becomes the generic bind-family error.
 * arg1 carries the final status.
 */
package app.sh.iuiot;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONObject;

/**
 * Callback for binding to the family using SMS verification code —
 * parses server response for status and forwards to handler.
 */
class BindFamilyCallback implements NetClient.ResultCallback {
    final AppBindCCActivity1 owner;

    BindFamilyCallback(AppBindCCActivity1 outer) {
        owner = outer;
    }

    @Override
    public void onResult(int status, String msg) {
        Log.println("=bind_family_client===status===" + status + "===msg===" + msg);
        // Stays empty only on success, where the Bundle is sent instead of text.
        String dialogMessage = "";
        Bundle extras = null;
        if (status == 1) {
            try {
                JSONObject response = new JSONObject(msg);
                status = response.getInt("status");
                switch (status) {
                    case 1:
                        extras = new Bundle();
                        // Integer.parseInt on a null or non-numeric familyId throws, and the catch
                        // below turns that into status 0 with the generic error.
                        extras.putInt("family_id", Integer.parseInt(owner.familyId));
                        extras.putString("family_name",
                                response.getString("family_name"));
                        extras.putString("ip_addr", response.getString("ip_addr"));
                        // The serial number comes from the activity, not from the reply.
                        extras.putString("sn", owner.routerSn);

                        String serverIp = JSON.getString(response, "server_ip");
                        String parseIp = JSON.getString(response, "parse_ip");
                        extras.putString("server_ip", TextUtils.isEmpty(parseIp) ? serverIp : parseIp);
                        dialogMessage = "";
                        break;
                    case -2:
                        dialogMessage = owner.getString(R.string.register_illegal_verification_code);
                        break;
                    case -3:
                        dialogMessage = owner.getString(R.string.register_timeout_verification_code);
                        break;
                    default:
                        dialogMessage = owner.getString(R.string.bind_family_err);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reset to 0, so the handler treats a malformed reply as a failure and never
                // receives a partly filled Bundle.
                status = 0;
                dialogMessage = owner.getString(R.string.bind_family_err);
            }
        } else {
            dialogMessage = owner.getString(R.string.bind_family_err);
        }
        Log.uploadLog(owner.getApplicationContext(),
                AppBindCCActivity1.class.getName(), "绑定家庭界面", "绑定家庭结果", "status:"
                        + status + ";msg:" + dialogMessage);
        if (owner.handler != null) {
            Message message = owner.handler.obtainMessage();
            message.arg1 = status;
            if (status == 1 && extras != null) {
                message.setData(extras);
            } else {
                message.obj = dialogMessage;
            }
            message.what = 112;
            owner.handler.sendMessage(message);
        }
    }
}
