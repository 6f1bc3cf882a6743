/*
 * Handles the server reply to a request that adds profile actions. On success it copies
 * server-issued ids onto the ProfilesAction list that ProfileActionThread built, drops entries the
 * server rejected, and stores the rest in the local database through CProfiles. It then posts a
 * message with what 256 to the controller's handler. Reply entries are paired with list entries by
 * position, so the list must be in the same order as the objects that were sent. On the ganged
 * screen the reply carries a ganged_id, which replaces the request id in arg2. On success the
 * message carries the action list; otherwise it carries a text result.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.app.ActionSetActivity;
import app.sh.iuiot.app.GangedActivity2;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.CProfiles;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddActionCallback implements NetClient.Callback {
    /**
     * The thread that built the request; its controller supplies the context, handler, database
     * helper and profile table used here.
     */
    final ProfileActionThread owner;
    private final int requestId;
    /**
     * Chooses which key of the reply is read: "lists" for ActionSetActivity, "ganged_id" for
     * GangedActivity2, and "list" for anything else.
     */
    private final Class targetActivity;
    /**
     * Same order as the JSON objects sent, and changed in place: ids are set on it and rejected
     * entries are removed from it.
     */
    private final ArrayList actions;

    AddActionCallback(ProfileActionThread controller, int requestId, Class targetActivity, ArrayList actions) {
        this.owner = controller;
        this.requestId = requestId;
        this.targetActivity = targetActivity;
        this.actions = actions;
    }

    @Override
    public void onResult(int status, String result) {
        // Starts as the request id, which ProfileActionThread passes as the profile id; only a
        // ganged reply replaces it.
        int addSyncId = requestId;
        if(status == 1){
            JSONObject resultDatas = null;
            try {
                resultDatas = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                // An unparseable body gives status -1, and the raw result text is passed on
                // unchanged.
                status = -1;
            }
            if (resultDatas != null) {
                // The server's own status replaces the transport status from here on.
                status = JSON.getInt(resultDatas, "status");
                JSONArray list = null;
                if(status == 1){
                    try {
                        if (targetActivity.getName().equals(ActionSetActivity.class.getName())) {
                            list = resultDatas.getJSONArray("lists");
                        } else if ((targetActivity != null) && (targetActivity.getName().equals(GangedActivity2.class.getName()))) {
                            addSyncId = JSON.getInt(resultDatas, "ganged_id");
                        } else {
                            list = resultDatas.getJSONArray("list");
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null) {
                        int len = list.length();
                        JSONObject obj = null;
                        // Walks backwards so that remove(i) never shifts entries not yet visited;
                        // with three entries and index 1 rejected, index 2 is handled first, then
                        // index 1 is removed, and index 0 still points at the right action.
                        for (int i = len - 1; i >= 0; --i) {
                            obj = null;
                            try {
                                obj = list.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (obj != null) {
                                int addityId = JSON.getInt(obj, "id");
                                // An id of zero or less counts as a rejection, and the action is
                                // dropped from the list.
                                if (addityId > 0) {
                                    ((ProfilesAction) actions.get(i)).setId(addityId);
                                } else {
                                    actions.remove(i);
                                }
                            } else {
                                actions.remove(i);
                            }
                        }
                        // len is the reply length, not the number of surviving actions, so
                        // addActions can run with an emptied list when every entry was rejected.
                        if (len > 0) {
                            if (owner.controller.profiles == null) {
                                owner.controller.profiles = new CProfiles();
                            }
                            // The database is written only while it is open; otherwise the new ids
                            // exist only in memory.
                            if((owner.controller.dbHelper != null) && owner.controller.dbHelper.getDatabase()!= null&&owner.controller.dbHelper.getDatabase().isOpen()){
                                owner.controller.profiles.addActions(owner.controller.dbHelper.getDatabase(), actions);
                            }
                        }
                    } else {
                        // A missing list counts as failure, except on the ganged screen, where the
                        // reply reports ganged_id instead.
                        if ((targetActivity == null) || (!targetActivity.getName().equals(GangedActivity2.class.getName()))){
                            status = -1;
                        }
                    }
                    Log.debug("===status===" + status);
                    if (status == 1) {
                        if (owner.controller.context != null) {
                            result = owner.controller.context.getString(R.string.add_success);
                        }
                    } else {
                        if (owner.controller.context != null) {
                            result = owner.controller.context.getString(R.string.add_faild);
                        }
                    }
                } else if (status == -2) {// 情景模式不存在
                    if (owner.controller.context != null) {
                        result = owner.controller.context.getString(R.string.scene_not_exists);
                    }
                }
            }
        } else if ((result == null) || (result.length() == 0)) {
            if (owner.controller.context != null) {
                result = owner.controller.context.getString(R.string.add_faild);
            }
        }
        Log.debug("====msg===" + result);

        if (owner.controller.handler != null) {
            Message message = owner.controller.handler.obtainMessage();
            // Uses the same what value as the no-key-selected message in ProfileActionThread, with
            // arg1 telling the two apart.
            message.what = 256;
            message.arg1 = status;
            message.arg2 = addSyncId;
            Log.debug("message.arg1====" + message.arg1);
            message.obj = result;
            if (status == 1) {
                message.obj = this.actions;
            }
            if (owner.controller.handler != null) {
                owner.controller.handler.sendMessage(message);
            }
        }
    }

}
