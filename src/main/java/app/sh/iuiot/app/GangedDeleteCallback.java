/*
 * Handles the server reply to deleting a linkage. It works out the final status, clears the local
 * linkage on success, and posts the outcome to gangedHandler as message 259.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class GangedDeleteCallback implements NetClient.ResponseCallback {
    final GangedActivity2 activity;
    private final String name;
    /**
     * Compared with the linkage's start minute, not with its linkage id.
     */
    private final int id;
    private final int mode;

    GangedDeleteCallback(GangedActivity2 gangedActivity2, String name, int id, int mode) {
        this.activity = gangedActivity2;
        this.name = name;
        this.id = id;
        this.mode = mode;
    }

    @Override
    public void onResult(int status, String result) {
        // Status 1 only means the request went through. The real outcome is the reply's "status"
        // field, which replaces it.
        if (status == 1) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            status = JSON.getInt(obj, "status");
        }
        // When the handler is gone, nothing is posted and the action state is left unchanged.
        if (!this.activity.isHandlerMissing()) {
            Message msg = this.activity.gangedHandler.obtainMessage();
            switch (status) {
                case 1:
                    result = "删除联动成功";
                    if (this.activity.ganged != null) {
                        // arg2 carries the linkage id before the check below may reset it to -1.
                        msg.arg2 = this.activity.ganged.getGangedId();
                    }
                    // Clear the local linkage only if it is still the one that was deleted
                    if (this.activity.ganged != null && this.activity.ganged.getName() != null && this.activity.ganged.getName().equalsIgnoreCase(this.name) && this.activity.ganged.getStartMinute() == this.id && this.activity.ganged.getRepeatMode() == this.mode) {
                        this.activity.ganged.setGangedId(-1);
                        this.activity.ganged.setActions(new ArrayList<ProfilesAction>());
                    }
                    break;
                default:
                    // On failure the reply text itself becomes the message; the fixed failure text
                    // is used only when that text is empty.
                    if (TextUtils.isEmpty(result)) {
                        result = "删除联动失败";
                    }
                    break;
            }
            msg.what = 259;
            msg.arg1 = status;
            msg.obj = result;
            // The action state goes back to 0 after both success and failure.
            this.activity.setActionState(0);
            if (!this.activity.isHandlerMissing()) {
                this.activity.gangedHandler.sendMessage(msg);
            }
        }
    }
}
