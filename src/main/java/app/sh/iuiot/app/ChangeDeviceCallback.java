/*
 * Handles the server reply to a rename request for one device and reports it to DeviceActivity's
 * result handler as a message with what = 100. When the reply parses and its status is 1, it
 * renames the device in the local store and sets the new name on the Device object. It then puts
 * that object back at every list position with the same id; any other outcome sends a failure
 * text. arg1 holds the resulting status, and DeviceResultHandler refreshes the list only when that
 * status is 1.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeDeviceCallback implements NetClient.ResultCallback {

    private final Device device;
    private final String newName;
    final DeviceActivity activity;

    ChangeDeviceCallback(DeviceActivity activity, Device device, String newName) {
        this.activity = activity;
        this.device = device;
        this.newName = newName;
    }

    @Override
    public void onResult(int statusCode, String msg) {
        Message message = activity.resultHandler.obtainMessage();
        message.what = 100;
        if (statusCode == 1) {
            JSONObject obj = null;
            try {
                // Unparseable JSON leaves obj null, which is reported as status 0 with the
                // change-failed text.
                obj = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                int status = JSON.getInt(obj, "status");
                if (status == 1) {
                    // The local store is renamed before the in-memory list, so both hold the new
                    // name once the message is sent.
                    activity.routerController.renameDevice(device.getId(), newName);
                    device.setName(newName);
                    int size = activity.devices.size();
                    // The loop does not stop at the first match, so every entry with the same id
                    // is replaced.
                    for (int i = 0; i < size; i++) {
                        if (activity.devices.get(i).getId() == device.getId()) {
                            activity.devices.set(i, device);
                        }
                    }
                    statusCode = status;
                    msg = activity.getString(R.string.change_success);
                } else {
                    statusCode = status;
                    msg = activity.getString(R.string.change_faild);
                }
            } else {
                statusCode = 0;
                msg = activity.getString(R.string.change_faild);
            }
        } else {
            // For a failed request the caller's own message is kept unless it is null or blank.
            if (msg == null || msg.trim().length() == 0) {
                msg = activity.getString(R.string.change_faild);
            }
        }
        message.arg1 = statusCode;
        message.obj = msg;
        activity.resultHandler.sendMessage(message);
    }
}
