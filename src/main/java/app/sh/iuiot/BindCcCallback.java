/*
 * Turns the server's reply to a bind-by-serial-number request into message 110 for
 * AppBindCCActivity's bindHandler. A transport status of 1 means the body is JSON, and its own
 * status decides the outcome. Status 1 builds a Bundle of family and address data, and -2 records
 * the returned family id on the activity. Status -1, status 0 or a parse failure produces an error
 * string. arg1 carries the final status, with either the Bundle or the text in obj.
 */
package app.sh.iuiot;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for binding to the family (control center) using serial number —
 * parses server response for the family info and forwards it to the handler.
 */
class BindCcCallback implements NetClient.ResultCallback {
    /**
     * Serial number the request was made with; it is copied into the success Bundle as sn.
     */
    private final String serialNumber;
    final AppBindCCActivity owner;

    BindCcCallback(AppBindCCActivity outer, String sn) {
        owner = outer;
        serialNumber = sn;
    }

    @Override
    public void onResult(int status, String msg) {
        // Defaults to the raw body, and only the -1, 0, exception and transport-failure paths
        // replace it. For status -2 or an unlisted code, the handler therefore receives the server
        // text itself.
        String errMsg = msg;
        Bundle extras = null;
        if (status == 1) {
            try {
                JSONObject response = new JSONObject(msg);
                // The JSON status replaces the transport status, so arg1 reflects the server's
                // verdict.
                status = response.getInt("status");
                switch (status) {
                    case 1:
                        extras = new Bundle();
                        extras.putString("ip_addr", response.getString("ip_addr"));
                        extras.putString("sn", serialNumber);
                        extras.putInt("family_id", response.getInt("family_id"));
                        extras.putString("family_name", response.getString("family_name"));
                        String serverIp = JSON.getString(response, "server_ip");
                        String parseIp = JSON.getString(response, "parse_ip");
                        // A non-empty parse_ip takes precedence over server_ip as the stored
                        // server_ip.
                        extras.putString("server_ip", TextUtils.isEmpty(parseIp) ? serverIp : parseIp);
                        break;
                    case -2:
                        owner.familyId = response.getString("family_id");
                        break;
                    case -1:
                        errMsg = owner.getString(R.string.bind_cc_err);
                        break;
                    case 0:
                        errMsg = owner.getString(R.string.bind_router_sn_err);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                errMsg = owner.getString(R.string.bind_cc_err);
                status = 0;
            } catch (Exception e) {
                e.printStackTrace();
                errMsg = owner.getString(R.string.bind_cc_err);
                status = 0;
            }
        } else {
            // On transport failure the generic bind error is joined to the raw message with a
            // comma.
            errMsg = new StringBuilder(String.valueOf(owner.getString(R.string.bind_cc_err)))
                    .append(",").append(msg).toString();
        }
        Log.uploadLog(owner.getApplicationContext(),
                AppBindCCActivity.class.getName(), "绑定中控机界面", "绑定中控机回馈结果", "status:"
                        + status + ";msg:" + errMsg);
        if (owner.bindHandler != null) {
            Message message = owner.bindHandler.obtainMessage();
            message.what = 110;
            if (status == 1 && extras != null) {
                message.setData(extras);
            } else {
                message.obj = errMsg;
            }
            message.arg1 = status;
            owner.bindHandler.sendMessage(message);
        }
    }
}
