/*
 * Handles the server reply to deleting a device that may be tied to scenes. On success it removes
 * the device from the controller, releases its RF code for a fixed set of type ids and drops it
 * from the activity's list. It then uploads a log entry and, when deviceListHandler exists, posts
 * message 101 with the status and a message.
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

class DeleteLinkedDeviceCallback implements NetClient.ResultCallback {

     final DeviceListActivity activity;
     private final AllDevice device;

     DeleteLinkedDeviceCallback(DeviceListActivity activity, AllDevice device) {
         this.activity = activity;

        this.device = device;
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
          } else {
            // An unparsable reply becomes -1 and falls through to the generic failure text.
            status = -1;
          }
          if(status == 1) {
            msg = activity.getString(R.string.delete_success);
            activity.controller.removeDevice(device.getTypeId(), device.getId());
            // Only devices whose type id is in this fixed list give back their RF code through
            // releaseRfCode; all other types are just removed.
            if(device.getTypeId() == 1 || device.getTypeId() == 2 || device.getTypeId() == 3 || device.getTypeId() == 7
                || device.getTypeId() == 8 || device.getTypeId() == 9 || device.getTypeId() == 10
                || device.getTypeId() == 11 || device.getTypeId() == 12 || device.getTypeId() == 65
                || device.getTypeId() == 66 || device.getTypeId() == 67 || device.getTypeId() == 68
                || device.getTypeId() == 69 || device.getTypeId() == 70 || device.getTypeId() == 71
                || device.getTypeId() == 72 || device.getTypeId() == 35 || device.getTypeId() == 33
                || device.getTypeId() == 34 || device.getTypeId() == 89 || device.getTypeId() == 90
                || device.getTypeId() == 56 || device.getTypeId() == 91 || device.getTypeId() == 51
                || device.getTypeId() == 49 || device.getTypeId() == 23 || device.getTypeId() == 24
                || device.getTypeId() == 25 || device.getTypeId() == 26 || device.getTypeId() == 27
                || device.getTypeId() == 28 || device.getTypeId() == 57){
              activity.controller.releaseRfCode(device.getRfCode());
            }
            // Only the first list entry with the same id is removed. Breaking right away keeps the
            // cached length valid after the removal.
            for(int i = 0, length = activity.devices.size(); i < length; i++) {
              if(activity.devices.get(i).getId() == device.getId()) {
                activity.devices.remove(i);
                break;
              }
            }
          } else if(status == -2) {
            // Status -2 gets its own string, rf_device_linked_scene, rather than the generic
            // failure text.
            msg = activity.getString(R.string.rf_device_linked_scene);
          } else {
            msg = activity.getString(R.string.delete_faild);
          }
        } else {
          // On a failed request the server's msg is kept unless it is null or has zero length, so
          // a whitespace-only message survives here.
          if(msg == null || msg.length() == 0) {
            msg = activity.getString(R.string.delete_faild);
          }
        }
        Log.uploadLog(activity.getApplicationContext(),DeviceListActivity.class.getName(), "房内设备列表界面", "删除设备结果", "状态："  +status + ";信息：" + msg);
        if(activity.deviceListHandler != null) {
          Message message = activity.deviceListHandler.obtainMessage();
          message.what = 101;
          message.arg1 = status;
          message.obj = msg;
          activity.deviceListHandler.sendMessage(message);
        }
      }
    }
