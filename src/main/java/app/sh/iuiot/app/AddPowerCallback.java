/*
 * Turns the response to an add request into message 100 for the owning PowerActivity's
 * powerHandler, replacing the raw response with a localized success or failure text where it can.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

//设置网络回调
class AddPowerCallback implements NetClient.ResponseCallback {
    final PowerActivity owner;
    AddPowerCallback(PowerActivity owner){
        this.owner = owner;
    }

    @Override
    public void onResult(int status, String info){
        if (status == 1) {
            JSONObject root = null;
            try {
                root = new JSONObject(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (root != null) {
                // A network status of 1 only means a body arrived; the body's own status field
                // decides success. If the body is not valid JSON, status stays 1 and info keeps
                // the raw body.
                status = JSON.getInt(root, "status");
                if (status == 1)
                    info = owner.getString(R.string.add_success);
                else
                    info = owner.getString(R.string.add_faild);
            }
        } else {
            if (info == null || info.length() == 0)
                info = owner.getString(R.string.add_faild);
        }

        // Nothing is posted when powerHandler is null.
        if (owner.powerHandler != null) {
            Message notify = owner.powerHandler.obtainMessage();
            notify.what = 100;
            notify.arg1 = status;
            notify.obj = info;
            owner.powerHandler.sendMessage(notify);
        }
    }
}
