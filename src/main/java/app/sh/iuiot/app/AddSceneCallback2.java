/*
 * Handles the server reply to adding a scene profile. On status 1 with a positive profile_id, it
 * builds a Profiles for the current family, appends it to the controller's in-memory list and
 * writes it to the profiles table. Every outcome is uploaded to the log and reported through the
 * controller callback's onFinish with the final code and message.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class AddSceneCallback2 implements NetClient.ResultCallback {
    final SceneProfilesController owner;
    private final String name;
    private final String icon;

    AddSceneCallback2(SceneProfilesController owner, String name, String icon) {
        this.owner = owner;
        this.name = name;
        this.icon = icon;
    }

    @Override
    public void onResult(int code, String message) {
        // Only transport code 1 carries a JSON body; other codes pass through unchanged with their
        // message.
        if (code == 1) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj == null) {
                // A body that cannot be parsed is reported as -1, and message keeps the raw text.
                code = -1;
            } else {
                code = JSON.getInt(obj, "status");
                if (code == 1) {
                    int profileId = JSON.getInt(obj, "profile_id");
                    // A zero or negative id counts as failure even when status is 1, e.g. status 1
                    // with profile_id 0 ends as code -1.
                    if (profileId > 0) {
                        Profiles p = new Profiles(profileId, name, icon, "", 0, UserInfo.familyId, (byte) 0);

                        // The list may not be loaded yet, so it is created on the first add.
                        if (owner.profiles == null)
                            owner.profiles = new ArrayList<>(1);
                        owner.profiles.add(p);
                        owner.profilesTable.addProfile(owner.database.getDatabase(), p);
                    } else {
                        code = -1;
                        message = "添加失败";
                    }
                }
            }
        }
        Log.uploadLog(owner.context.getApplicationContext(), owner.context.getClass().getName(), "情景模式界面", "添加情景模式结果",
                "状态：" + code + ";信息：" + (code == 1 ? "添加成功" : message));
        // On success, message still holds the raw response body, while the log shows a fixed
        // success text.
        if (owner.callback != null)
            owner.callback.onFinish(code, message);
    }
}
