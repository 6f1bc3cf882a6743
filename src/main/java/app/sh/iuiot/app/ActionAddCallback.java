/*
 * Decides the final status and message once the add-action request ends. A transport status of 1
 * only means a reply arrived; the JSON "status" field then decides success. On success, reply
 * entries are paired by position with the actions list that ActionSaveThread built in the same
 * order as its JSON. Rejected entries are dropped and the rest are saved to the database. Each
 * stage stops as soon as detail.isExitPage() is true.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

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
 * Turns the add-action reply into a 257 message for sweeperHandler and stores server ids on the actions
 * built by ActionSaveThread.
 */
class ActionAddCallback implements NetClient.ResultCallback {
    final ActionSaveThread worker;
    private final ArrayList<ProfilesAction> actions;

    ActionAddCallback(ActionSaveThread worker, ArrayList<ProfilesAction> actions) {
        this.worker = worker;
        this.actions = actions;
    }

    @Override
    public void onResult(int status, String msg) {
        System.out.println("=ADD_URL===status=" + status + "=msg==" + msg);

        // When the page has been left, nothing is posted and addingAction stays as it is.
        if (!worker.detail.isExitPage()) {
            JSONObject root = null;
            if (status == 1) {

                try {
                    // A body that is not JSON leaves root null, so the parsing below is skipped
                    // and a failure with status 0 is posted.
                    root = new JSONObject(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = 0;
                    msg = worker.detail.getString(R.string.add_faild);
                }

                if (root != null) {
                    // From here on, the server's own status replaces the transport status.
                    status = JSON.getInt(root, "status");
                    if (status == 1) {

                        JSONArray arr_lists = null;
                        try {
                            // The key read here matches the endpoint ActionSaveThread picked for
                            // the same backClass: "lists" for ActionSetActivity and "list"
                            // otherwise. A GangedActivity2 reply only carries ganged_id, which
                            // becomes detail.profilesId and leaves arr_lists null.
                            if (worker.detail.backClass != null && worker.detail.backClass.getName().equals(ActionSetActivity.class.getName())) {
                                arr_lists = root.getJSONArray("lists");
                            } else if (worker.detail.backClass != null && worker.detail.backClass.getName().equals(GangedActivity2.class.getName())) {
                                worker.detail.profilesId = JSON.getInt(root, "ganged_id");
                            } else {
                                arr_lists = root.getJSONArray("list");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (arr_lists != null) {
                            int actions_len = arr_lists.length();
                            JSONObject action_obj = null;

                            // backClassName is reused to collect the accepted server ids, each
                            // followed by a comma, so ids 12 and 15 give "12,15,".
                            worker.detail.backClassName = "";

                            ProfilesAction action_item = null;
                            int removed = 0;
                            // removed counts the dropped actions, so i - removed is the current
                            // index of reply entry i in the shrinking list. Example: actions a,b,c
                            // with reply ids 5,0,7. a gets 5, then b is removed and removed
                            // becomes 1, then index 2-1=1 is c, which gets 7, leaving a and c. A
                            // reply entry that is not an object leaves its action in place without
                            // an id.
                            for (int i = 0; i < actions_len; i++) {

                                action_obj = null;

                                try {
                                    action_obj = arr_lists.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (action_obj != null) {
                                    if (worker.detail.isExitPage()) return;
                                    action_item = actions.get(i - removed);
                                    if (action_item != null) {
                                        int id = JSON.getInt(action_obj, "id");
                                        if (id > 0) {
                                            if (worker.detail.isExitPage()) return;
                                            action_item.setId(id);
                                            worker.detail.backClassName += id + ",";
                                        } else {
                                            if (worker.detail.isExitPage()) return;
                                            actions.remove(i - removed);
                                            removed++;
                                        }
                                    } else {
                                        if (worker.detail.isExitPage()) return;
                                        actions.remove(i - removed);
                                        removed++;
                                    }
                                }
                            }

                            if (worker.detail.isExitPage()) return;

                            try {
                                // Only the actions that kept a server id are written. A database
                                // error is printed and the status stays 1.
                                worker.detail.profiles.saveActions(worker.detail.dataTable.getDatabase3(), actions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Having no array counts as success only for GangedActivity2, whose
                            // reply is read for ganged_id alone.
                            if (worker.detail.backClass == null || !worker.detail.backClass.getName().equals(GangedActivity2.class.getName()))
                                status = 0;
                        }

                        Log.println("=================status===" + status);

                        if (status == 1) {

                            msg = worker.detail.getString(R.string.add_success);

                        } else {
                            msg = worker.detail.getString(R.string.add_faild);
                        }
                    } else if (status == -2) {
                        // A server status of -2 keeps that value and gets the scene_not_exists
                        // text.
                        msg = worker.detail.getString(R.string.scene_not_exists);
                    } else {
                        // Any other server status is reported as 0 with a fixed failure text.
                        status = 0;
                        msg = "添加动作失败";
                    }
                }
            } else {
                // A transport failure keeps the client's message and falls back to add_faild only
                // when that message is empty.
                if (TextUtils.isEmpty(msg)) msg = worker.detail.getString(R.string.add_faild);
            }

            if (!worker.detail.isExitPage()) {
                Message msg_back = worker.detail.sweeperHandler.obtainMessage();
                msg_back.what = 257;
                msg_back.arg1 = status;
                msg_back.obj = msg;

                // On success, obj carries the filtered actions list instead of text, and
                // SweeperDetailHandler casts it back for the listener. Otherwise
                // SweeperDetailHandler shows obj as a toast.
                if (status == 1) msg_back.obj = actions;

                // addingAction is cleared only on this path, after a reply was handled while the
                // page is still open.
                worker.detail.addingAction = false;

                if (!worker.detail.isExitPage()) worker.detail.sweeperHandler.sendMessage(msg_back);
            }
        }
    }
}
