/*
 * Handles the server reply to changing one action of a scene profile. It turns the transport
 * status and JSON body into a final status and message, and on success writes the action to the
 * profiles table. It then hands the result, the list index and the replacement action to the
 * controller's callback.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ActionChangeCallback implements NetClient.ResultCallback {
    final SceneSetController owner;
    private final ProfilesAction newAction;
    private final ProfilesAction action;
    private final int index;

    ActionChangeCallback(SceneSetController owner, ProfilesAction action, int index, ProfilesAction newAction) {
        this.owner = owner;
        this.action = action;
        this.index = index;
        this.newAction = newAction;
    }

    @Override
    public void onResult(int status, String msg) {
        // Transport status 1 only means a body arrived; the outcome is the body's own "status"
        // field. E.g. transport 1 with {"status":0} ends as 0 and gets the change-failed text.
        if (status == 1) {
            JSONObject json = null;
            try {
                json = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                status = JSON.getInt(json, "status");
                if (status == 1) {
                    // 修改成功，设置状态并写入数据表
                    owner.busy = true;
                    owner.profilesTable.updateAction(owner.dbOperator.getDb(), action);
                }
            } else {
                // An unparsable body becomes -1, so the check below swaps msg for the
                // change-failed text.
                status = -1;
            }
            if (status != 1) {
                msg = owner.context.getString(R.string.change_faild);
            }
        } else {
            // Transport failures keep the client's own message and fall back to the change-failed
            // text only when it is null or empty.
            if (msg == null || msg.length() == 0) {
                msg = owner.context.getString(R.string.change_faild);
            }
        }
        Log.println("==mResponseView===" + owner.callback);
        Log.uploadLog(owner.context.getApplicationContext(), owner.context.getClass().getName(), "情景模式设置界面", "修改情景模式动作信息结果", "状态：" + status + ";信息：" + msg + ";profile:" + owner.profileId + ";action:" + action.getId());
        if (owner.callback != null) {
            owner.callback.onTransmitResult(status, msg, index, newAction);
        }
    }
}
