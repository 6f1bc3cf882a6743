/*
 * Handles the server reply to a delete request and reports it to DeviceActivity's result handler
 * as a message with what = 101. A reply with status 1 removes the device from the local store and
 * from activity.devices. Status -2 gets a fixed message about the device still being set in a
 * scene. Any other status, or a body that is not JSON, gets the delete-failed text.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteDeviceCallback implements NetClient.ResultCallback {

    private final Device device;
    final DeviceActivity activity;

    DeleteDeviceCallback(DeviceActivity activity, Device device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onResult(int statusCode, String msg) {
        Message message = activity.resultHandler.obtainMessage();
        message.what = 101;
        Log.println("====onDelete=====msg=====" + msg + "==id==" + device.getId());
        if (statusCode == 1) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                int status = JSON.getInt(obj, "status");
                if (status == 1) {
                    activity.routerController.deleteDevice(device.getId());
                    int size = activity.devices.size();
                    // Only the first entry with a matching id is removed. The break also keeps the
                    // loop, whose size was read before the removal, from indexing past the
                    // shortened list.
                    for (int i = 0; i < size; i++) {
                        if (activity.devices.get(i).getId() == device.getId()) {
                            activity.devices.remove(i);
                            break;
                        }
                    }
                    statusCode = status;
                    msg = activity.getString(R.string.delete_success);
                } else if (status == -2) {
                    // Status -2 is passed on in arg1, so the handler does not refresh the list and
                    // only shows this text.
                    statusCode = status;
                    msg = "删除失败，情景模式中设置有该电器，请先删除情景模式中对应的电器";

                } else {
                    statusCode = status;
                    msg = activity.getString(R.string.delete_faild);
                }
            } else {
                statusCode = 0;
                msg = activity.getString(R.string.delete_faild);
            }
        } else {
            // For a failed request the caller's own message is kept unless it is null or blank.
            if (msg == null || msg.trim().length() == 0) {
                msg = activity.getString(R.string.delete_faild);
            }
        }
        message.arg1 = statusCode;
        message.obj = msg;
        activity.resultHandler.sendMessage(message);
    }
}
