/*
 * Handles the server reply to an add-device request made from DeviceActivity and reports the
 * outcome to the activity's result handler as a message with what = 104. When the reply parses and
 * its status is 1, it builds a Device from the reply's device_id and the name and type captured at
 * construction. It then saves the device through routerController, appends it to activity.devices,
 * and attaches device_id and type_id to the message data. Every other path sends a failure text;
 * arg1 carries the final status and obj carries the text to show.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class AddDeviceCallback implements NetClient.ResultCallback {

    private final String deviceName;
    private final int typeId;
    final DeviceActivity activity;

    AddDeviceCallback(DeviceActivity activity,String deviceName, int typeId) {
        this.activity = activity;
        this.deviceName = deviceName;
        this.typeId = typeId;
    }

    @Override
    public void onResult(int statusCode, String msg) {
        Log.println("======on_add====status==" + statusCode + "==msg==" + msg);
        // The message is taken from the handler first, so every branch below fills and sends the
        // same one.
        Message message = activity.resultHandler.obtainMessage();
        message.what = 104;
        // A statusCode of 1 means the request itself came back, and the JSON status inside then
        // decides success. Example: a transport result of 1 with the body {"status":0} ends with
        // arg1 = 0 and the add-failed text.
        if (statusCode == 1) {
            JSONObject obj = null;
            try {
                // A body that is not valid JSON leaves obj null, which is reported below as status
                // 0.
                obj = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                int status = JSON.getInt(obj, "status");
                if (status == 1) {
                    Device device = new Device();
                    device.setId(JSON.getInt(obj, "device_id"));
                    device.setName(deviceName);
                    // The device type id is what the icon and remote screen lookups read.
                    device.setTypeId(typeId);
                    // rc_id defaults to -1, so a missing remote id shows as "not bound" wherever
                    // rc id <= 0 is tested.
                    device.setRcId(JSON.getIntOrDefault(obj, "rc_id", -1));
                    // The new device belongs to the room the activity is currently showing.
                    device.setRoomId(activity.roomId);
                    activity.routerController.saveDevice(device);
                    activity.devices.add(device);
                    statusCode = status;
                    msg = activity.getString(R.string.add_success);
                    // DeviceResultHandler reads these ids to find the new device in the list and
                    // show the remote-binding dialog for it.
                    Bundle data = new Bundle();
                    data.putInt("device_id", device.getId());
                    data.putInt("type_id", typeId);
                    message.setData(data);
                } else {
                    statusCode = status;
                    msg = activity.getString(R.string.add_faild);
                }
            } else {
                statusCode = 0;
                msg = activity.getString(R.string.add_faild);
            }
        } else {
            // A transport failure keeps its own status and message, and falls back to the generic
            // text only when the message is null or blank.
            if (msg == null || msg.trim().length() == 0) {
                msg = activity.getString(R.string.add_faild);
            }
        }
        message.arg1 = statusCode;
        message.obj = msg;
        activity.resultHandler.sendMessage(message);
    }
}
