/*
 * Handles the server reply to deleting one action. When the JSON "status" field in the reply is 1,
 * the action is removed from the local profiles table; otherwise msg is replaced by a failure
 * text. In every case a log line is uploaded with the action id, the final status and the message,
 * and the result is handed to owner.callback.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除动作的callback
 */
class ActionDeleteCallback2 implements NetClient.ResultCallback {
    /**
     * 需要刪除的動作
     */
    private final ProfilesAction action;

    /**
     * owner supplies the context, database, profilesTable, the busy flag and the callback that
     * receives the outcome.
     */
    final ActionListManager owner;

    ActionDeleteCallback2(ActionListManager owner, ProfilesAction action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onResult(int status, String msg) {    //status:0-失败，1-成功, msg:成败结果描述
        Log.println("===status===" + status + "===msg===" + msg);
        JSONObject retObj = null;
        // A transport status of 1 only means a reply arrived; the outcome is taken from the body's
        // own "status" field. Example: a body of {"status":0} sets status to 0 and msg to the
        // delete-failed text.
        if (status == 1) {
            try {
                retObj = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A body that cannot be parsed leaves retObj null and is treated as a failure.
            if (retObj == null) {
                status = 0;
            } else {
                status = JSON.getInt(retObj, "status");
                if (status == 1) {
                    // busy is set before the row is deleted and is not cleared anywhere in this
                    // class.
                    owner.busy = true;
                    owner.profilesTable.deleteAction(owner.database.getDatabase(), action.getActionId());
                }
            }
            if (status != 1) {
                msg = owner.context.getString(R.string.delete_faild);
            }
        } else {
            // When the transport status is not 1, msg is kept unless it is null or empty.
            if (msg == null || msg.length() == 0) {
                msg = owner.context.getString(R.string.delete_faild);
            }
        }

        // 上传日志
        Log.uploadLog(owner.context.getApplicationContext(), owner.context.getClass().getName(),
                "动作列表界面", "删除动作列表结果", "action:" + action.getActionId() + ";状态：" + status + ";信息：" + msg);

        // 回调
        if (null != owner.callback) {
            // The callback receives the status from the reply body, so 1 here means the local row
            // was deleted.
            owner.callback.onActionDone(status, msg, action);
        }
    }
}
