/*
 * Turns one NetClient reply into a final status and message for SelectKey. A network status of 1
 * is replaced by the JSON "status" field, and the return page decides which field is then read:
 * "lists" for ActionSetActivity, "ganged_id" for GangedActivity2, "list" otherwise. Actions
 * matched to server ids are saved through activity.profiles and their ids collected in
 * defaultText. Each outcome is logged and uploaded before it is posted.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the add-actions response, gives the local actions their server ids, and reports the
 * result to addKeyHandler as message 100.
 */
class AddKeyResponseListener implements NetClient.ResponseListener {
    /**
     * Actions in request order; entries the server rejects are removed from this same list, which
     * is then posted as message.obj on success.
     */
    private final ArrayList actions;
    final SelectKey activity;
    AddKeyResponseListener(final SelectKey activity, final ArrayList actions) {
        this.activity = activity;
        this.actions = actions;
    }

    @Override
    public void onResult(int status, String response) {
        if (status == 1) {// succ
            JSONObject json = null;
            try {
                // A body that cannot be parsed becomes status -1 with the add-failed text; json
                // stays null, so the rest of the parsing is skipped.
                json = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                status = -1;
                response = activity.getString(R.string.add_faild);
            }
            if (json != null) {
                // The body's own status replaces the transport status; -2 maps to the
                // scene-not-exists text, and other non-1 values keep the raw response as the
                // message.
                status = JSON.getInt(json, "status");
                if (status == 1) {
                    JSONArray jarray = null;
                    try {
                        if (activity.backClass.getName().equals(
                                ActionSetActivity.class.getName())) {
                            jarray = json.getJSONArray("lists");

                        } else if (activity.backClass != null && activity.backClass.getName().equals(GangedActivity2.class.getName())) {

                            // This branch reads only an id and leaves jarray null, which the
                            // branch below then counts as success.
                            activity.profilesId = JSON.getInt(json, "ganged_id");
                        } else {
                            jarray = json.getJSONArray("list");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Rebuilt from scratch as a comma-terminated id list; for example ids 7 and 9
                    // give "7,9,".
                    activity.defaultText = "";
                    if (jarray != null) {
                        int num = jarray.length();
                        JSONObject jitem = null;
                        int removed = 0;
                        for (int i = 0; i < num; i++) {

                            try {
                                jitem = jarray.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jitem != null) {
                                int id = JSON.getInt(jitem, "id");
                                // Ids are matched to actions by position i, less the actions
                                // removed before it. An id of zero or below, or an item that
                                // cannot be read, removes that action.
                                if (id > 0) {
                                    ((ProfilesAction) actions.get(i - removed))
                                            .setId(id);
                                    activity.defaultText += id + ",";
                                } else {
                                    // Example: ids [5, 0, 8] for three actions give action 0 the
                                    // id 5, remove action 1 (removed becomes 1), then map item 2
                                    // to actions.get(1), which gets 8.
                                    actions.remove(i - removed);
                                    removed++;
                                }
                            } else {
                                actions.remove(i - removed);
                                removed++;
                            }
                        }
                        // Saved whenever the server returned at least one item, even if every
                        // action was removed.
                        if (num > 0) {
                            activity.profiles.saveActions(activity.controller
                                    .getDatabase(), actions);
                        }
                    } else {
                        // No id list counts as success only for the ganged page, whose answer is
                        // ganged_id; for any other page it is a failure.
                        if (activity.backClass != null && activity.backClass.getName().equals(GangedActivity2.class.getName())) {
                            status = 1;
                        } else {
                            status = -1;
                        }
                    }
                    Log.println("===status===" + status);

                    if (status == 1) {
                        response = activity.getString(R.string.add_success);
                    } else {
                        response = activity.getString(R.string.add_faild);
                    }
                } else if (status == -2) {
                    response = activity.getString(R.string.scene_not_exists);
                }
            }
        } else {
            // A transport failure keeps the client's error text unless it is null or empty.
            if (response == null || response.length() == 0) {
                response = activity.getString(R.string.add_faild);
            }
        }
        Log.println("====msg===" + response);
        Log.uploadLog(activity.getApplicationContext(), SelectKey.class.getName(), "添加电器动作界面", "添加动作结果", "状态:"+status+";"+"信息："+response);

        if(activity.addKeyHandler != null){
            Message message = activity.addKeyHandler.obtainMessage();
            message.what = 100;

            message.arg1 = status;
            Log.println("message.arg1===="+message.arg1);
            message.obj = response;
            // On success obj carries the action list instead of the text, which AddKeyHandler
            // forwards to the result listener.
            if(status == 1){
                message.obj = actions;
            }
            activity.addKeyHandler.sendMessage(message);
        }
    }
}
