/*
 * Handles the server reply to enabling or disabling a scene profile. On status 1 it stores the
 * profile's current status in the profiles table. In every case it picks an enable or disable
 * message from bit 0 of that status, uploads a log entry and passes code and message to the
 * controller callback's onFailure, success included.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeStatusCallback implements NetClient.ResultCallback {
    final SceneProfilesController owner;
    private final Profiles profile;

    ChangeStatusCallback(SceneProfilesController owner, Profiles profile) {
        this.owner = owner;
        this.profile = profile;
    }

    @Override
    public void onResult(int code, String msg) {
        Log.println("====change_status===msg==" + msg);
        if (code == 1) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (obj == null) {
                // A body that cannot be parsed becomes -1, which selects the failure text below.
                code = -1;
            } else {
                int status = JSON.getInt(obj, "status");
                if (status == 1) {
                    Log.println("==obj.status====" + (int) profile.getStatus());
                    // The table receives the status the profile already holds; only status 1 writes
                    // it.
                    owner.profilesTable.updateProfileStatus(owner.database.getDatabase(), profile.getId(), profile.getStatus());
                }
                // The server status becomes the reported code, so any value other than 1 reads as
                // failure.
                code = status;
            }

            // Success and failure text is picked from bit 0 of the current status, so the status must
            // already hold the requested state.
            if (code == 1)
                msg = ((profile.getStatus() & 0x01) == 1) ?
                        owner.context.getString(R.string.enable_success) : owner.context.getString(R.string.disable_success);
            else
                msg = ((profile.getStatus() & 0x01) == 1) ?
                        owner.context.getString(R.string.enable_faild) : owner.context.getString(R.string.disable_faild);

        } else if (msg == null || msg.length() == 0) {
            // Reached only for a transport code other than 1 with a null or empty message; a
            // non-empty message from the transport is kept as it is.
            msg = ((profile.getStatus() & 0x01) == 1) ? owner.context.getString(R.string.enable_faild) : owner.context.getString(R.string.disable_faild);
        }

        Log.uploadLog(owner.context.getApplicationContext(), owner.context.getClass().getName(), "情景模式界面", "修改情景模式状态结果", "状态：" + code + ";信息：" + msg);
        if (owner.callback != null)
            owner.callback.onFailure(code, msg);
    }
}
