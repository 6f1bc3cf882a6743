package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to saving a profile's weekday mask. It follows the same status rules as the
 * time save and reports with type 1.
 */
class ProfileWeekSaveCallback implements NetClient.ResultCallback {
    final SceneSetController owner;
    private final String weekText;
    private final int week;

    ProfileWeekSaveCallback(SceneSetController owner, String weekText, int week) {
        this.owner = owner;
        this.weekText = weekText;
        this.week = week;
    }

    @Override
    public void onResult(int status, String msg) {
        if (status == 1) {
            JSONObject json = null;
            try {
                json = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                status = JSON.getInt(json, "status");
                if (status == 1) {
                    // 保存星期成功，设置状态和记录值，并写入数据表
                    owner.busy = true;
                    owner.lastValue = weekText;
                    // The table keeps the saved week; owner.weekMask is left to the screen's taps (this runs on
                    // the request thread, and a later tap may have changed the mask already).
                    owner.profilesTable.updateProfileWeek(owner.dbOperator.getDb(), owner.profileId, week);
                }
            } else {
                // A body that cannot be parsed counts as failure (-1) and gets the save-failed
                // text below.
                status = -1;
            }
            if (status != 1) {
                msg = owner.context.getString(R.string.save_faild);
            }
        } else {
            if (msg == null || msg.length() == 0) {
                msg = owner.context.getString(R.string.save_faild);
            }
        }
        // This is logged for every outcome after msg has been replaced, so the upload holds the
        // same text the caller receives.
        Log.uploadLog(owner.context.getApplicationContext(), owner.context.getClass().getName(), "情景模式设置界面", "保存情景模式的星期结果", "profile:" + owner.profileId + ";week:" + owner.weekMask + ";状态：" + status + ";信息：" + msg);
        if (owner.callback != null) {
            // Type 1 marks the week save; the time save uses 0.
            owner.callback.onTransmitResult(status, msg, 1, weekText);
        }
    }
}
