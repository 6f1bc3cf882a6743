/*
 * Handles the server reply to renaming a scene profile. On status 1 it sets the new name and icon
 * on the profile and updates its table row. It then logs the outcome and passes code and message
 * to the controller callback's onStart.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class RenameSceneCallback implements NetClient.ResultCallback {
    final SceneProfilesController owner;
    private final Profiles profile;
    private final String newName;
    private final String newIcon;

    RenameSceneCallback(SceneProfilesController controller, Profiles profile, String newName, String newIcon) {
        this.owner = controller;
        this.profile = profile;
        this.newName = newName;
        this.newIcon = newIcon;
    }

    @Override
    public void onResult(int code, String message) {
        if (code == 1) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj == null) {
                code = -1;
            } else {
                code = JSON.getInt(obj, "status");
                // The profile object changes only after the server confirms, so a failed rename
                // leaves the list entry as it was.
                if (code == 1) {
                    profile.setName(newName);
                    profile.setIcon(newIcon);
                    owner.profilesTable.updateProfile(owner.database.getDatabase(), profile);
                } else {
                    // Any status other than 1 is folded into -1 with a fixed failure text, so the
                    // server's own status is not passed on.
                    code = -1;
                    message = "修改名称失败";
                }
            }
        }
        Log.uploadLog(owner.context.getApplicationContext(), owner.context.getClass().getName(), "情景模式界面", "修改情景模式名称结果",
                "状态：" + code + ";信息：" + (code == 1 ? "修改名称成功" : message));
        if (owner.callback != null)
            owner.callback.onStart(code, message);
    }
}
