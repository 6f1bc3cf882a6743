/*
 * Runs on its own thread to build and send a request that adds one profile action for each
 * selected key in the controller's keyMap. For each selected key it appends a JSON object to a
 * hand-built array string and creates a matching ProfilesAction in the same order. Because of that
 * shared order, AddActionCallback can pair reply entries with the list by index. The target
 * activity chooses the parameter set and the endpoint stored in controller.keyPrefix, and the
 * reply goes to AddActionCallback with profileId as the request id. With no key selected it posts
 * what 256 with arg1 -2; with an empty or null keyMap it returns silently.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Message;

import app.sh.iuiot.app.ActionSetActivity;
import app.sh.iuiot.app.GangedActivity2;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 添加一个情景模式的动作
 */
class ProfileActionThread extends Thread {
    /**
     * Sent as profile_id and passed to AddActionCallback as the request id reported back in arg2.
     */
    private final int profileId;
    private final String deviceName;
    private final int relativeTime;
    /**
     * Compared by class name: ActionSetActivity sends "lists" to the keyPrefix the controller
     * already holds, GangedActivity2 sends ganged fields to the ganged endpoint, and anything else
     * sends "list" to add_profile_action.
     */
    private final Class targetActivity;
    private final String deviceSn;
    /**
     * actionValue, routePos, time1, time2 and week are sent only on the GangedActivity2 branch.
     */
    private final int actionValue;
    private final int routePos;
    private final String time1;
    private final String time2;
    private final int week;
    /**
     * Shared controller state; this thread reads keyMap, deviceId, additionValue and irType, and
     * writes keyPrefix and requestClient.
     */
    final RemoteKeyManager controller;

    ProfileActionThread(RemoteKeyManager controller, int relativeTime, String deviceName, int profileId, Class targetActivity, String deviceSn, int actionValue, int routePos,
                        String time1, String time2, int week) {
        this.controller = controller;
        this.relativeTime = relativeTime;
        this.deviceName = deviceName;
        this.profileId = profileId;
        this.targetActivity = targetActivity;
        this.deviceSn = deviceSn;
        this.actionValue = actionValue;
        this.routePos = routePos;
        this.time1 = time1;
        this.time2 = time2;
        this.week = week;
    }

    @Override
    public void run() {
        StringBuilder jsonResult = new StringBuilder();
        jsonResult.append("[");
        int count = 0;
        ArrayList<ProfilesAction> actions = new ArrayList();
        String actionName;
        // Returns without posting a message, so the UI gets no reply in this case.
        if (controller.keyMap == null || controller.keyMap.size() < 1) {
            return;
        } else {
            for (int selectableKeyId : controller.keyMap
                    .keySet()) {
                Key key = controller.keyMap.get(selectableKeyId);
                if (key != null && key.isSelected()) {
                    ProfilesAction actionObj;
                    actionName = controller.getActionName(relativeTime, key);
                    jsonResult.append("{");
                    jsonResult.append("\"device_type\":\"0\",");
                    jsonResult.append("\"device_id\":\"" + controller.deviceId + "\",");
                    // For type-1 keys the action is 0 when the key is on and 1 when it is off;
                    // every other key type sends 0.
                    jsonResult.append("\"action\":\""
                            + ((key.getType() == 1) ? (key
                            .isOn() ? 0 : 1)
                            : 0) + "\",");
                    jsonResult.append("\"addition_0\":\"" + key.getId() + "\",");
                    jsonResult.append("\"addition_1\":\"" + controller.additionValue
                            + "\",");
                    // relative_time is always "0"; the real relativeTime goes into
                    // relative_time_1, and the key type into relative_time_2.
                    jsonResult.append("\"relative_time\":\"0\",");
                    jsonResult.append("\"device_name\":\"" + deviceName + "\",");
                    // JSONObject.quote escapes the action name and adds its surrounding quotes, so
                    // this value is written without the extra quotes the other fields use.
                    jsonResult.append("\"action_name\":" + JSONObject.quote(actionName) + ",");
                    jsonResult
                            .append("\"relative_time_1\":\"" + relativeTime + "\",");
                    jsonResult.append("\"relative_time_2\":\""
                            + (int) key.getType() + "\",");
                    // Masking with 0xff keeps only the low eight bits, giving a value from 0 to
                    // 255.
                    jsonResult.append("\"ir_type\":\"" + (controller.irType & 0xff) + "\"");
                    jsonResult.append("}");
                    // Every object is followed by a comma; the final one is cut off before the
                    // array is closed.
                    jsonResult.append(",");
                    count++;
                    // count has already been incremented, so the first selected key's action gets
                    // 1 and the n-th gets n, in the same order as the JSON objects.
                    actionObj = new ProfilesAction(count, profileId, 0,
                            controller.deviceId, (key.getType() == 1) ? (key.isOn() ? 0 : 1)
                            : 0, key.getId(), controller.additionValue, 0,
                            deviceName, actionName, relativeTime, key.getType(), controller.irType & 0xff);
                    actionObj.setChecked(true);
                    actions.add(actionObj);
                }
            }
            // count > 0 guarantees a trailing comma; for two keys "[{..},{..}," becomes
            // "[{..},{..}" and then "[{..},{..}]".
            if (count > 0) {
                String jsonStr = jsonResult.toString();
                if (jsonStr.lastIndexOf(",") > -1) {
                    jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
                }
                jsonStr += "]";
                ArrayList<BasicNameValuePair> params = new ArrayList();
                // User and family ids come from the static UserInfo fields.
                params.add(new BasicNameValuePair("user_id", String
                        .valueOf(UserInfo.userId)));
                params.add(new BasicNameValuePair("family_id",
                        String.valueOf(UserInfo.familyId)));
                params.add(new BasicNameValuePair("profile_id", String
                        .valueOf(profileId)));
                if (targetActivity.getName().equals(ActionSetActivity.class.getName())) {
                    params.add(new BasicNameValuePair("lists",
                            jsonStr));
                    Log.debug("====lists===" + jsonStr);
                } else if (targetActivity.getName().equals(
                        GangedActivity2.class.getName())) {
                    params.add(new BasicNameValuePair("device_sn", deviceSn));
                    params.add(new BasicNameValuePair("action", String
                            .valueOf(actionValue)));
                    params.add(new BasicNameValuePair("route_pos", String
                            .valueOf(routePos)));
                    params.add(new BasicNameValuePair("time1", (time1 == null ? ""
                            : time1)));
                    params.add(new BasicNameValuePair("time2", (time2 == null ? ""
                            : time2)));
                    params.add(new BasicNameValuePair("week", String.valueOf(week)));
                    params.add(new BasicNameValuePair("lists", jsonStr));
                    // The ganged branch sends the action array under "lists" together with the
                    // device and schedule fields.
                    controller.keyPrefix = (AppSettings.baseUrl + "app-json/appv2_ganged_addganged_keepold");
                } else {
                    actionName = (new StringBuilder(String.valueOf(AppSettings.baseUrl))).append("app-json/add_profile_action").toString();
                    controller.keyPrefix = actionName;
                    params.add(new BasicNameValuePair("list", jsonStr));
                }
                Log.debug("====params===" + params);
                // The callback receives the same actions list whose order matches jsonStr, which
                // it needs to pair reply ids by index.
                controller.requestClient = new NetClient(controller.context,
                        controller.keyPrefix, new AddActionCallback(this, profileId,
                        targetActivity, actions), params);
            } else {
                Message message;
                if (controller.handler != null) {
                    message = controller.handler.obtainMessage();
                    message.what = 256;
                    // arg1 -2 with a prompt asking the user to select a key; it shares what 256
                    // with the reply message from AddActionCallback.
                    message.arg1 = -2;
                    message.arg2 = 0;
                    message.obj = "请选择按键";
                    if (controller.handler != null) {
                        controller.handler.sendMessage(message);
                    }
                }
                return;
            }
        }
    }
}
