/*
 * Turns the server's password check into a status and an error text, and on success writes the
 * stored gesture setting and reloads the user. GestureMessageHandler then opens the lock screen or
 * restores the toggle from these values. arg2 carries reset, and the bundle carries layoutEnable
 * as given at construction.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the password check result into a 274 message for gestureHandler; nothing is sent when gestureHandler
 * is null.
 */
class PasswordVerifyCallback implements NetClient.ResultCallback {
    /**
     * reset is sent as arg2, 1 or 0, and also decides whether the gesture setting is written on
     * success.
     */
    private final boolean reset;
    private final int layoutEnable;
    final GestureManage manager;

    PasswordVerifyCallback(final GestureManage manager, final boolean reset,
                           final int layoutEnable) {
        this.manager = manager;
        this.reset = reset;
        this.layoutEnable = layoutEnable;
    }

    @Override
    public void onResult(int status, String info) {
        if (manager.gestureHandler != null) {
            Message msg = manager.gestureHandler.obtainMessage();
            msg.what = 274;

            String errorMsg = "";
            // A transport status of 1 only means a reply arrived; the JSON status field decides
            // the result. A body that does not parse becomes status 0 with the wrong-password
            // text.
            if (status == 1) {
                JSONObject json = null;
                try {
                    json = new JSONObject(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    status = 0;
                    errorMsg = "验证登录密码失败，因为登录密码不正确";
                } else {
                    status = JSON.getInt(json,
                            "status");
                    if (status == 1) {
                        errorMsg = "";
                        // Without reset, setGestureEnabled is called with 0 and false. In both
                        // cases the user is reloaded from the database afterwards.
                        if (!reset) {
                            UserInfo
                                    .setGestureEnabled(
                                            manager.userTable
                                                    .getDatabase(),
                                            UserInfo.userId,
                                            0, false);
                        }
                        manager.userInfo
                                .loadCurrentUser(manager.userTable.getDatabase());
                    } else {
                        errorMsg = "验证登录密码失败，因为登录密码不正确";
                    }
                }
            } else {
                // A transport failure with blank info falls back to the wrong-password text;
                // otherwise info is added after the failure prefix.
                if (info == null || info.trim().length() == 0) {
                    errorMsg = "验证登录密码失败，因为登录密码不正确";
                } else {
                    errorMsg = "验证登录密码失败，因为" + info;
                }
            }

            msg.arg1 = status;
            msg.arg2 = reset ? 1 : 0;
            Bundle data = new Bundle();
            data.putInt("is_layout_enable", layoutEnable);
            msg.setData(data);
            msg.obj = errorMsg;
            if (manager.gestureHandler != null) {
                manager.gestureHandler.sendMessage(msg);
            }
        }
    }
}
