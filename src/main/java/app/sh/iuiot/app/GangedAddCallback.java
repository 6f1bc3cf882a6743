/*
 * Turns the raw reply to an add-linkage request into a status of 1 or another value plus a message
 * text, and records the new ganged_id on the GangedSelectAction as selectedIndex. On success the
 * message carries the item list given at construction instead of text. The broadcast sends a
 * SceneParcel named from the device serial and that id, with the week value as its status.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply to adding a linkage. It reports the outcome to the action's addResultHandler
 * and, on success, broadcasts a router request.
 */
class GangedAddCallback implements NetClient.ResultCallback {
    final GangedSelectAction action;
    private final ArrayList items;

    GangedAddCallback(GangedSelectAction action, ArrayList arrayList) {
        this.action = action;
        this.items = arrayList;
    }

    @Override
    public void onResult(int status, String result) {
        JSONObject json;
        // Only a transport status of 1 has a body to parse. Any other status keeps its own value
        // and text, and a null or empty text is replaced by the add-failed string.
        if (status == 1) {
            // Unparsable JSON is downgraded to status 0 with the failure text, and json stays null
            // so the field reads below are skipped.
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
                status = 0;
                result = this.action.getString(R.string.add_faild);
            }
            if (json != null) {
                // The reply's own status overrides the transport one, and any value other than 1
                // collapses to 0, so on this path arg1 ends up as 1 or 0.
                status = JSON.getInt(json, "status");
                if (status == 1) {
                    // The new id is kept on the action as selectedIndex, which the broadcast below
                    // appends after the serial.
                    this.action.selectedIndex = JSON.getInt(json, "ganged_id");
                    Log.println("==ganged_id=" + this.action.selectedIndex);
                } else {
                    status = 0;
                }
                if (status == 1) {
                    result = this.action.getString(R.string.add_success);
                } else {
                    result = this.action.getString(R.string.add_faild);
                }
            }
        } else if (result == null || result.length() == 0) {
            result = this.action.getString(R.string.add_faild);
        }
        // With no addResultHandler nothing is reported, and the success broadcast is skipped too.
        if (this.action.addResultHandler != null) {
            Message obtainMessage = this.action.addResultHandler.obtainMessage();
            obtainMessage.what = 100;
            obtainMessage.arg1 = status;
            obtainMessage.obj = result;
            if (status == 1) {
                // On success obj is the item list, not the message text, so the receiver must
                // check arg1 before casting obj.
                obtainMessage.obj = this.items;
            }
            this.action.addResultHandler.sendMessage(obtainMessage);
            if (status == 1) {
                Log.println("===device_id====" + this.action.deviceId + "==time1=" + this.action.time1 + ",=time2=" + this.action.time2 + "=week=" + this.action.week);
                // The parcel name is the serial and the new id joined by a comma: serial AB12 with
                // id 7 gives "AB12,7". The week value is narrowed to a byte, so only its low 8
                // bits are sent.
                StringBuilder builder = new StringBuilder();
                builder.append(this.action.deviceSn);
                builder.append(",").append(this.action.selectedIndex);
                SceneParcel parcel = new SceneParcel('\u1026');
                parcel.setName(builder.toString());
                parcel.setStatus((byte) this.action.week);
                Intent intent = new Intent();
                intent.setAction("app.sh.iuiot.action_router_request");
                intent.putExtra("router_request_parcel", parcel);
                this.action.sendBroadcast(intent);
            }
        }
    }
}
