/*
 * Applies the server reply to renaming an appliance. On success, the new name goes to the
 * controller, to the device object and to the activity's list. Message 100 is then posted to
 * deviceListHandler when it exists, so MainHandler reloads on success and toasts the message.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyDeviceNameCallback implements NetClient.ResultCallback {

     final DeviceListActivity activity;
     private final AllDevice device;
     private final String newName;

     ModifyDeviceNameCallback(DeviceListActivity activity, AllDevice device, String newName) {
         this.activity = activity;

        this.device = device;
        this.newName = newName;
      }

      @Override
      public void onResult(int status, String msg) {
        if(status == 1) {
          JSONObject data = null;
          try {
            data = new JSONObject(msg);
          } catch(JSONException e) {
            e.printStackTrace();
          }
          if(data != null) {
            status = JSON.getInt(data, "status");
            if(status == 1) {
              activity.controller.updateDeviceName(device.getTypeId(), device.getId(), newName);
              device.setName(newName);
              // There is no break, so every entry with this id is replaced by the same device
              // object.
              for(int i = 0, length = activity.devices.size(); i < length; i++) {
                if(activity.devices.get(i).getId() == device.getId()) {
                  activity.devices.set(i, device);
                }
              }
              msg = activity.getString(R.string.change_success);
            } else {
              msg = activity.getString(R.string.change_faild);
            }
          } else {
            msg = activity.getString(R.string.change_faild);
            // An unparsable reply is reported as status 0 with the generic failure text.
            status = 0;
          }
        } else {
          // A failed request keeps the server's msg unless it is null or blank.
          if(msg == null || msg.trim().length() == 0) {
            msg = activity.getString(R.string.change_faild);
          }
        }
        Log.uploadLog(activity.getApplicationContext(), DeviceListActivity.class.getName(), "房内设备列表界面", "修改电器名称结果", "状态："  +status + ";信息：" + msg);
        if(activity.deviceListHandler != null) {
          Message message = activity.deviceListHandler.obtainMessage();
          message.what = 100;
          message.arg1 = status;
          message.obj = msg;
          activity.deviceListHandler.sendMessage(message);
        }
      }
    }
