/*
 * Handles the server reply to deleting one profile action. On a confirmed success it removes the
 * action's row from the profiles table; otherwise it settles on a failure message. It then uploads
 * a log entry and hands status, message and action to the controller's callback.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ActionDeleteCallback implements NetClient.ResultCallback {
    final SceneSetController owner;
    private final ProfilesAction action;

    ActionDeleteCallback(SceneSetController owner, ProfilesAction action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onResult(int status, String msg) {
        Log.println("===status===" + status + "===msg===" + msg);
        if (status == 1) {
            JSONObject json = null;
            try {
                json = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json == null) {
                // An unparsable body ends as status 0 here, not -1 as in the change reply; either
                // way the message is replaced below.
                status = 0;
            } else {
                status = JSON.getInt(json, "status");
                if (status == 1) {
                    // 删除成功，设置状态并从数据表中删除
                    owner.busy = true;
                    owner.profilesTable.deleteAction(owner.dbOperator.getDb(), action.getId());
                }
            }
            if (status != 1) {
                msg = owner.context.getString(R.string.delete_faild);
            }
        } else {
            // Transport failures keep the client's message unless it is null or empty.
            if (msg == null || msg.length() == 0) {
                msg = owner.context.getString(R.string.delete_faild);
            }
        }
        Log.uploadLog(owner.context.getApplicationContext(), owner.context.getClass().getName(), "情景模式设置界面", "删除情景模式动作结果", "action:" + action.getId() + ";状态：" + status + ";信息：" + msg);
        if (owner.callback != null) {
            owner.callback.onTransmitReply(status, msg, action);
        }
    }
}
