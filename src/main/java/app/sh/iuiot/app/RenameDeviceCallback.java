/*
 * Applies the server reply to renaming a device. It sets the device's name to newName when the
 * final status is 1 and back to oldName otherwise, then uploads a log entry and posts message 100.
 * Unlike ModifyDeviceNameCallback, it touches neither the controller nor the activity's list.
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

class RenameDeviceCallback implements NetClient.ResultCallback {

     final DeviceListActivity activity;
     private final String oldName;
     private final String newName;
     private final AllDevice device;

     RenameDeviceCallback(DeviceListActivity activity, AllDevice device, String newName, String oldName) {
         this.activity = activity;

        this.device = device;
        this.newName = newName;
        this.oldName = oldName;
      }

      @Override
      public void onResult(int status, String msg) {
        Log.println("==change_name===msg==" + msg);
        if(status == 1) {
          JSONObject data = null;
          try {
            data = new JSONObject(msg);
          } catch(JSONException e) {
            e.printStackTrace();
          }
          if(data != null) {
            status = JSON.getInt(data, "status");
          } else {
            // An unparsable reply becomes -1, which restores oldName below.
            status = -1;
          }
          if(status == 1) {
            msg = activity.getResources().getString(R.string.change_name_success);
          } else {
            msg = activity.getResources().getString(R.string.change_name_err);
          }
        } else {
          if(msg == null || msg.trim().length() == 0) {
            msg = activity.getResources().getString(R.string.change_name_err);
          }
        }
        Log.println("==change_name===status==" + status);
        // Status can only be 1 here when the reply's own status was 1. Every other outcome,
        // including a failed request, restores oldName.
        if(status == 1) {
          device.setName(newName);
        } else {
          device.setName(oldName);
        }
        Log.uploadLog(activity.getApplicationContext(), DeviceListActivity.class.getName(), "房内设备列表界面", "修改设备名称结果", "状态："  +status + ";信息：" + msg);
        if(activity.deviceListHandler != null) {
          Message message = activity.deviceListHandler.obtainMessage();
          message.what = 100;
          message.arg1 = status;
          message.obj = msg;
          activity.deviceListHandler.sendMessage(message);
        }
      }
    }
