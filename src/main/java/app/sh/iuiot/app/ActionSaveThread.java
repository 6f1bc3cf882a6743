/*
 * Runs off the main thread to collect the chosen sweeper actions and send them to the server. Each
 * chosen item in detail.actions becomes both a JSON object in the request text and a
 * ProfilesAction, in the same order, so ActionAddCallback can pair reply entries with actions by
 * index. With no chosen item, a 257 message with arg1 -1 is posted at once. Otherwise the endpoint
 * and parameters are picked from detail.backClass and handed to a NetClient. Checks of
 * detail.isExitPage() between steps let the thread return early once the page is left, without
 * posting anything.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.CProfiles;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ActionSaveThread extends Thread {
    final SweeperDetail detail;

    ActionSaveThread(SweeperDetail detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        // i counts the items taken and is still 0 after the loop when nothing was chosen. It is
        // also the first ProfilesAction argument, so the first taken item gets 1.
        int i = 0;

        SweeperDetail.ActionItem item;
        ProfilesAction action;
        ArrayList<ProfilesAction> actions = new ArrayList<ProfilesAction>();

        StringBuilder sb_actions = new StringBuilder("[");

        for (String key : detail.actions.keySet()) {
            if (detail.isExitPage())
                return;
            item = detail.actions.get(key);
            if (detail.isExitPage())
                return;
            // Null items and items with a state of 0 or less are skipped.
            if (item != null && item.getState() > 0) {
                i++;

                sb_actions.append("{");
                // The value 91 written for device_type is also the third ProfilesAction argument
                // below, so the request and the stored action agree.
                sb_actions.append("\"device_type\":\"91\",");
                sb_actions.append("\"device_id\":\"" + detail.deviceId + "\",");
                if (detail.isExitPage()) return;
                // Command and parameter are cast to int so they are written as plain decimal
                // numbers inside the quoted values.
                sb_actions.append("\"action\":\"" + (int) item.getCommand() + "\",");
                if (detail.isExitPage()) return;
                sb_actions.append("\"addition_0\":\"" + (int) item.getParam() + "\",");
                sb_actions.append("\"addition_1\":\"" + detail.deviceSn + "\",");
                sb_actions.append("\"relative_time\":\"0\",");
                sb_actions.append("\"device_name\":\"" + detail.deviceName + "\",");
                if (detail.isExitPage()) return;
                sb_actions.append("\"action_name\":\"" + item.getName() + "\",");
                sb_actions.append("\"relative_time_1\":\"0\",");
                sb_actions.append("\"relative_time_2\":\"0\",");
                sb_actions.append("\"ir_type\":\"0\"");

                // Every object ends with a comma, and the last one is cut off before the array is
                // closed below.
                sb_actions.append("},");

                if (detail.isExitPage()) return;
                action = new ProfilesAction(
                        i, detail.profilesId, 91, detail.deviceId, item.getCommand(), item.getParam(),
                        detail.deviceSn, 0, detail.deviceName, item.getName(), 0, 0, 0);
                if (detail.isExitPage()) return;
                // Each action is marked checked before the list is handed to the callback.
                action.setChecked(true);
                actions.add(action);
            }
        }

        if (i <= 0) {
            // The flag is reset before the page check, so it is cleared even when the page was
            // left.
            detail.addingAction = false;

            if (!detail.isExitPage()) {
                Message msg_back = detail.sweeperHandler.obtainMessage();
                msg_back.what = 257;
                msg_back.arg1 = -1;
                // arg1 -1 is not 1, so SweeperDetailHandler shows this fixed text as a toast.
                msg_back.obj = "请选择动作";

                if (!detail.isExitPage()) detail.sweeperHandler.sendMessage(msg_back);
            }
        } else {
            if (!detail.isExitPage()) {

                // ActionAddCallback later calls detail.profiles.saveActions with
                // detail.dataTable.getDatabase3(), so both are made ready here. A closed database
                // gets a new DbOperator.
                if (detail.profiles == null) {
                    detail.profiles = new CProfiles();
                }

                if (!detail.isExitPage()) {

                    if (detail.dataTable == null || !detail.dataTable.getDatabase3().isOpen()) {
                        detail.dataTable = new DbOperator(detail);
                    }

                    if (!detail.isExitPage()) {

                        // drop the trailing comma before closing the JSON array
                        String lists = sb_actions.lastIndexOf(",") == sb_actions.length() - 1 ? sb_actions.substring(0, sb_actions.length() - 1) : sb_actions.toString();
                        // With two items, "[{...},{...}," has its last comma removed and then
                        // becomes "[{...},{...}]".
                        lists += "]";
                        System.out.println("====lists===" + lists);

                        if (!detail.isExitPage()) {

                            ArrayList<NameValuePair> entities = new ArrayList<NameValuePair>(3);
                            entities.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
                            entities.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
                            entities.add(new BasicNameValuePair("profile_id", detail.profilesId + ""));

                            String url = AppSettings.serverAddress + "app-json/add_profile_action";

                            // The endpoint and the array key follow backClass. ActionSetActivity
                            // sends "lists", GangedActivity2 adds the trigger fields (sn, action,
                            // route position, both times and week) plus "lists", and any other
                            // page sends "list". ActionAddCallback reads the reply with the
                            // matching key.
                            if (detail.backClass.getName().equals(ActionSetActivity.class.getName())) {
                                entities.add(new BasicNameValuePair("lists", lists));
                                url = AppSettings.serverAddress + "app-json/app_ganged_addaction";
                            } else if (detail.backClass.getName().equals(GangedActivity2.class.getName())) {
                                url = AppSettings.serverAddress + "app-json/appv2_ganged_addganged_keepold";
                                entities.add(new BasicNameValuePair("device_sn", detail.actionSn));
                                entities.add(new BasicNameValuePair("action", detail.action + ""));
                                entities.add(new BasicNameValuePair("route_pos", detail.mode + ""));
                                // A null start or end time is sent as an empty string.
                                entities.add(new BasicNameValuePair("time1", detail.startTime == null ? "" : detail.startTime));
                                entities.add(new BasicNameValuePair("time2", detail.endTime == null ? "" : detail.endTime));
                                entities.add(new BasicNameValuePair("week", detail.week + ""));
                                entities.add(new BasicNameValuePair("lists", lists));
                            } else {
                                entities.add(new BasicNameValuePair("list", lists));
                                url = AppSettings.serverAddress + "app-json/add_profile_action";
                            }

                            if (!detail.isExitPage()) {

                                Log.println("==back_class.name===" + detail.backClass.getName() + "==params===" + entities);

                                // The callback gets this same list, sets server ids on it and
                                // removes the entries the server rejected.
                                ActionAddCallback callback = new ActionAddCallback(this, actions);

                                // The client is kept on detail.netClient, and its result reaches
                                // the callback above.
                                detail.netClient = new NetClient(detail, url, callback, entities);
                            }
                        }
                    }
                }
            }
        }
    }
}
