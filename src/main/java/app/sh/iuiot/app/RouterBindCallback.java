/*
 * Turns the server reply to binding sn into a status and a message for JSS_Select_CC. On status 1
 * it stores sn and the server address in the static UserInfo fields, the presenter's local test
 * record, the saved user info and the router database, with auto-login switched on.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the router binding reply. It always reports back to selectHandler as message 101, with the
 * status in arg1 and a text in obj.
 */
class RouterBindCallback implements NetClient.ResultCallback {
    final JSS_Select_CC owner;

    private final String sn;

    RouterBindCallback(JSS_Select_CC _owner, String _sn) {
        owner = _owner;
        sn = _sn;
    }

    @Override
    public void onResult(int resultCode, String result) {
        // status starts as resultCode, so a call that did not return 1 is classified by its own
        // code below; for example 150 gives the network_not_available text.
        int status = resultCode;
        int id = 0;
        String serverIp = "";
        JSONObject json = null;
        String message = "";

        if (resultCode == 1) {
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A body that is not valid JSON becomes status 500 with the network_server_err text,
            // which the later branches leave alone.
            if (json == null) {
                status = 500;
                message = owner.getString(R.string.network_server_err);
            } else {
                status = JSON.getInt(json, "status");
                id = JSON.getInt(json, "id");
                serverIp = JSON.getString(json, "server_ip");
                String parse_ip = JSON.getString(json, "parse_ip");
                // A non-empty parse_ip takes precedence over server_ip.
                if (!TextUtils.isEmpty(parse_ip)) {
                    serverIp = parse_ip;
                }
            }
        }

        if (status == 1) {

            UserInfo.routerSn = sn;
            UserInfo.serverIp = serverIp;
            owner.ccPresenter.saveLocalTest(id, sn);
            UserInfo userInfo = new UserInfo(owner);
            userInfo.saveRouterSn(sn);

            // The database helper is opened only to hand getDatabase3() to saveRouter and is
            // closed right after.
            DbOperator dbOperator = new DbOperator(owner);
            userInfo.saveRouter(sn, serverIp, dbOperator.getDatabase3());
            userInfo.setAutoLogin(true);
            userInfo.save();
            dbOperator.close();

            Log.d("====UserInfo.router_sn======" + UserInfo.routerSn);

        } else if (status < 100) {
            // -2 gets a text that this unit does not exist and asks for re-entry, -3 one that it
            // is already bound and not available to this user; -1 and other values below 100 keep
            // an empty message.
            switch (status) {
                case -2:
                    message = "该中控机不存在，请重新输入";
                    break;
                case -1:
                    break;
                case -3:
                    message = "该中控机已经被绑定，你没有权限，如有问题，请联系我们";
                    break;
            }

        } else if (status < 200) {
            message = owner.getString(R.string.network_not_available);
        }

        // Any message still empty here, which includes status 1, -1 and server statuses of 200 or
        // more, gets the network_not_available text, so receivers tell success apart only by arg1.
        if (TextUtils.isEmpty(message)) {
            message = owner.getString(R.string.network_not_available);
        }

        Message msg = owner.selectHandler.obtainMessage();
        msg.what = 101;
        msg.arg1 = status;
        msg.obj = message;

        owner.selectHandler.sendMessage(msg);
    }
}
