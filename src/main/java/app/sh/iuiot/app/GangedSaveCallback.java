/*
 * Turns the server reply to a linkage save into a status and a message text. On success it stores
 * the new linkage id, creating the local linkage first if there is none.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Ganged;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a linkage save. It reports the outcome to gangedHandler as message 258, with
 * arg1 holding the final status.
 */
class GangedSaveCallback implements NetClient.ResponseCallback {
    final GangedActivity2 activity;

    GangedSaveCallback(GangedActivity2 gangedActivity2) {
        this.activity = gangedActivity2;
    }

    @Override
    public void onResult(int status, String result) {
        Message msg;
        // When the handler is gone the reply is dropped entirely, including the id update.
        if (!this.activity.isHandlerMissing()) {
            // A transport status of 1 is replaced by the reply's "status" field; a reply that is
            // not JSON ends as status 0.
            if (status == 1) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = 0;
                }
                if (obj != null) {
                    status = JSON.getInt(obj, "status");
                    if (status == 1) {
                        int ganged_id = JSON.getInt(obj, "ganged_id");
                        System.out.println("===ganged_id==" + ganged_id + "==ganged.get_sn()==" + (this.activity.ganged == null ? null : this.activity.ganged.getName()));
                        // A new linkage is named after the address of the selected device, but
                        // only when selectedIndex is inside devices; otherwise setName is skipped.
                        if (this.activity.ganged == null) {
                            this.activity.ganged = new Ganged();
                            if (!(this.activity.devices == null || this.activity.selectedIndex >= this.activity.devices.size())) {
                                this.activity.ganged.setName(this.activity.devices.get(this.activity.selectedIndex).getAddress());
                            }
                        }
                        this.activity.ganged.setGangedId(ganged_id);
                    }
                }
            }
            switch (status) {
                case 1:
                    result = "保存成功";
                    break;
                // On failure the reply text is shown, or the fixed failure text when it is empty,
                // and the action state goes back to 0. Success leaves the action state unchanged.
                default:
                    if (TextUtils.isEmpty(result)) {
                        result = "保存失败";
                    }
                    this.activity.setActionState(0);
                    break;
            }
            if (!this.activity.isHandlerMissing()) {
                msg = this.activity.gangedHandler.obtainMessage();
                msg.what = 258;
                msg.arg1 = status;
                msg.obj = result;
                if (!this.activity.isHandlerMissing()) {
                    this.activity.gangedHandler.sendMessage(msg);
                }
            }
        }
    }
}
