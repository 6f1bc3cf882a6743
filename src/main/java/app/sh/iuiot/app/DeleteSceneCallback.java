/*
 * Handles the server reply to deleting a scene profile. On status 1 it removes the first profile
 * with the matching id from the controller's list and from the profiles table. It then logs the
 * outcome and calls the controller callback's onSuccess with the code and message, whatever the
 * result.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteSceneCallback implements NetClient.ResultCallback {
    final SceneProfilesController owner;
    private final int profileId;

    DeleteSceneCallback(SceneProfilesController owner, int profileId) {
        this.owner = owner;
        this.profileId = profileId;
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
                // A body that cannot be parsed reports -1, with the raw response as the message.
                code = -1;
            } else {
                code = JSON.getInt(obj, "status");
                if (code == 1) {
                    Profiles profile;
                    for (Iterator iterator = owner.profiles.iterator(); iterator.hasNext(); ) {
                        profile = (Profiles) iterator.next();
                        // The loop stops after the first match, so the list and the table are each
                        // touched at most once, and an id with no match changes nothing.
                        if (profile.getId() == profileId) {
                            owner.profiles.remove(profile);
                            owner.profilesTable.deleteProfile(owner.database.getDatabase(), profileId);
                            break;
                        }
                    }

                } else
                    message = "上传失败";
            }
        }
        Log.uploadLog(owner.context.getApplicationContext(), owner.context.getClass().getName(), "情景模式界面", "删除服务器的情景模式结果",
                "status:" + code + ";信息：" + (code == 1 ? "删除成功" : message));

        if (owner.callback != null)
            owner.callback.onSuccess(code, message);
    }
}
