/*
 * Handles the server reply that lists a scene profile's actions. A reply with status 1 and a
 * non-empty list is turned into ProfilesAction entries tied to the profile's id. The profile then
 * takes the reply's week and time, and the actions are saved to the profiles table. Failures are
 * mapped to localized texts, with -10 when the list is missing or empty. The final code and text
 * are logged and handed, together with the profile, to the controller callback's onProfileChanged.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取情景模式动作的结果回调
 */

class LoadActionsCallback implements NetClient.ResultCallback {
    final SceneProfilesController owner;
    private final Profiles profile;

    LoadActionsCallback(SceneProfilesController controller, Profiles profile) {
        this.owner = controller;
        this.profile = profile;
    }

    @Override
    public void onResult(int resultCode, String response) {
        // code and show start as the transport result and are overwritten as the reply is checked,
        // so the values sent at the end reflect the deepest step reached.
        int code = resultCode;
        String show = response;
        if (code == 1) {
            Log.println("==decode_from_server==str===" + show);
            JSONObject obj = null;
            try {
                obj = new JSONObject(show);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj == null) {
                // A body that cannot be parsed reports -1 with the generic failure text for
                // loading actions.
                code = -1;
                show = owner.context.getString(app.sh.iuiot.R.string.get_scene_action_faild);
            } else {
                code = JSON.getInt(obj, "status");
                if (code == 1) {
                    // week and time are read before the list is checked, but they are applied to
                    // the profile only when the list has entries.
                    final int week = JSON.getInt(obj, "week");
                    final String time = JSON.getString(obj, "time");
                    JSONArray jsonArr = null;
                    try {
                        jsonArr = obj.getJSONArray("list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A missing list array and an empty one both take the -10 path with the "no
                    // action set" text.
                    if (jsonArr != null && jsonArr.length() > 0) {
                        int length = jsonArr.length();
                        ArrayList<ProfilesAction> actionsList = new ArrayList<>(length);

                        JSONObject temp = null;
                        for (int i = 0; i < length; i++) {
                            try {
                                temp = jsonArr.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (temp != null) {
                                final int actionId = JSON.getInt(temp, "id");
                                final int deviceId = JSON.getInt(temp, "device_id");
                                final int deviceType = JSON.getInt(temp, "device_type");
                                final String deviceName = JSON.getString(temp, "device_name");
                                final int action = JSON.getInt(temp, "action");
                                final String actionName = JSON.getString(temp, "action_name");
                                final int rTime = JSON.getInt(temp, "relative_time");
                                final int irType=JSON.getInt(temp,"ir_type");

                                // Each action gets this profile's id as its owner, while the
                                // addition and relative time fields come straight from the
                                // element.
                                final ProfilesAction profilesAction = new ProfilesAction(actionId, profile.getId(), deviceType, deviceId, action, JSON.getInt(temp, "addition_0"),
                                        JSON.getString(temp, "addition_1"), rTime, deviceName, actionName, JSON.getInt(temp, "relative_time_1"),
                                        JSON.getInt(temp, "relative_time_2"),irType);

                                Log.println("relative===time===" + JSON.getFloat(temp, "relative_time"));
                                actionsList.add(profilesAction);
                            }
                        }
                        // The profile object is updated in memory here, so it reaches the callback
                        // below already holding the new week and time.
                        profile.setTime(time);
                        profile.setWeek(week);
                        // Actions are saved as one batch after the loop, not one by one.
                        owner.profilesTable.saveProfileActions(owner.database.getDatabase(), actionsList);
                    } else {
                        code = -10;
                        show = owner.context.getString(app.sh.iuiot.R.string.not_set_scene_action);
                    }
                }
            }
        } else if (response == null || response.length() == 0) {
            // A transport code other than 1 keeps a non-empty message; only a null or empty one is
            // replaced with the generic failure text.
            show = owner.context.getString(app.sh.iuiot.R.string.get_scene_action_faild);
        }
        Log.uploadLog(owner.context.getApplicationContext(), owner.context.getClass().getName(), "情景模式界面", "获取情景模式所有动作信息结果", "状态：" + code + ";信息:" + (code == 1 ? "获取成功" : show));
        if (owner.callback != null)
            owner.callback.onProfileChanged(profile, code, show);
    }
}
