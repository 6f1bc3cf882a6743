/*
 * Turns the server reply to a profile time change into a final status and message for the scene
 * set controller. A save counts only when the transport status and the body's own "status" are
 * both 1. Only then are the controller's busy, hour, minute and lastValue set before the table
 * write. The callback receives the requested time string whatever the outcome.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to saving a profile's time. On success it copies it into the helper and the
 * profiles table, then reports back with type 0.
 */
class ProfileSaveCallback implements NetClient.ResultCallback {
    final SceneSetController owner;
    private final int hour;
    private final int minute;
    private final String time;

    ProfileSaveCallback(SceneSetController owner, int hour, int minute, String time) {
        this.owner = owner;
        this.hour = hour;
        this.minute = minute;
        this.time = time;
    }

    @Override
    public void onResult(int status, String msg) {
        // E.g. transport 1 with {"status":2} ends as 2, leaves the controller fields untouched and
        // reports the save-failed text.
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
                    // 保存成功，设置状态和记录值，并写入数据表
                    owner.busy = true;
                    owner.hour = hour;
                    owner.minute = minute;
                    owner.lastValue = time;
                    owner.profilesTable.updateProfileTime(owner.dbOperator.getDb(), owner.profileId, time);
                }
            } else {
                // An unparsable body becomes -1, and the check below then substitutes the
                // save-failed text.
                status = -1;
            }
            if (status != 1) {
                msg = owner.context.getString(R.string.save_faild);
            }
        } else {
            // Transport failures keep the client's own message unless it is null or empty.
            if (msg == null || msg.length() == 0) {
                msg = owner.context.getString(R.string.save_faild);
            }
        }
        if (owner.callback != null) {
            // Type 0 marks the time save; the week save reports 1.
            owner.callback.onTransmitResult(status, msg, 0, time);
        }
    }
}
