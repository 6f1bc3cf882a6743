/*
 * Handles the server's reply to a remote-controller bind request for DeviceModelActivity. On a
 * success reply it builds a RemoteController from the JSON, stores the binding locally through a
 * fresh CRemoteController and records the new rc id on the activity. Every outcome is logged and
 * then posted to the activity's handler as message 100, with the final status in arg1 and a
 * user-facing text in obj.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.CRemoteController;
import app.sh.iuiot.smarthome.model.table.RemoteController;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class BindRemoteControllerCallback implements NetClient.ResultCallback {
    final DeviceModelActivity activity;

    BindRemoteControllerCallback(DeviceModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, String msg) {
        JSONObject jsonObject = null;
        // Status 1 here means the network call itself succeeded; the reply body carries its own
        // status field, which overwrites this value below.
        if (status == 1) {
            try {
                jsonObject = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                status = JSON.getInt(jsonObject, "status");
                if (status == 1) {
                    RemoteController remoteController = new RemoteController();
                    remoteController.setRcId(JSON.getInt(jsonObject, "rc_id"));
                    remoteController.setUserId(JSON.getInt(jsonObject, "user_id"));
                    // The family id is taken from UserInfo.familyId, not from the reply.
                    remoteController.setFamilyId(UserInfo.familyId);
                    remoteController.setRefPictureDirectoryPath(JSON.getString(jsonObject, "ref_picture_directory_path"));
                    remoteController.setDescription(JSON.getString(jsonObject, "description"));
                    remoteController.setZzgxRcId(JSON.getInt(jsonObject, "zzgx_rc_id"));
                    remoteController.setUpdateTime(JSON.getString(jsonObject, "update_time"));
                    activity.remoteController = new CRemoteController();
                    // Writes the binding to the local database through the device controller's
                    // helper, linked to the activity's deviceId.
                    activity.remoteController.bindRemoteController(activity.deviceController.dbHelper.getDatabase(), remoteController, activity.deviceId);
                    activity.rcId = remoteController.getRcId();
                    msg = activity.getString(R.string.bind_success);
                } else {
                    msg = activity.getString(R.string.bind_err);
                }
            } else {
                // A body that fails to parse is reported as failure (status 0) with the generic
                // bind-error text.
                status = 0;
                msg = activity.getString(R.string.bind_err);
            }
        } else {
            // On a transport failure the server's message is kept unless it is null or blank, in
            // which case the generic bind-error text replaces it.
            if (msg == null || msg.trim().length() == 0) {
                msg = activity.getString(R.string.bind_err);
            }
        }
        Log.uploadLog(activity.getApplicationContext(), DeviceModelActivity.class.getName(), "绑定遥控器界面", "绑定遥控结果", "状态:" + status + ";信息:" + msg);
        // Without a handler the result is only logged, not shown.
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.what = 100;
            message.arg1 = status;
            message.obj = msg;
            activity.handler.sendMessage(message);
        }
    }
}
