/*
 * Handles the server reply to deleting an appliance. On success it removes the device from the
 * controller and from the activity's list. It then picks a message for the outcome, uploads a log
 * entry and posts message 101 to deviceListHandler. There, status 1 triggers onCreateHook and the
 * message is toasted.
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

class DeleteDeviceCallback2 implements NetClient.ResultCallback {

     final DeviceListActivity activity;
     private final AllDevice device;

     DeleteDeviceCallback2(DeviceListActivity activity, AllDevice device) {
         this.activity = activity;
        this.device = device;
      }

      @Override
      public void onResult(int status, String msg) {
        Log.println("====onDelete=====msg====="+msg+"==id=="+device.getId());
        if(status == 1) {
          JSONObject data = null;
          try {
            data = new JSONObject(msg);
          } catch(JSONException e) {
            e.printStackTrace();
          }
          if(data != null) {
            // The transport status is replaced by the reply's status: 1 is success, -2 gets a
            // dedicated text, and anything else gets the generic failure string.
            status = JSON.getInt(data, "status");
            if(status == 1) {
              activity.controller.removeDevice(device.getTypeId(), device.getId());
              // Only the first entry with a matching id is removed. The break matters because
              // length is cached while the list shrinks.
              for(int i = 0, length = activity.devices.size(); i < length; i++) {
                if(activity.devices.get(i).getId() == device.getId()) {
                  activity.devices.remove(i);
                  break;
                }
              }
              msg = activity.getString(R.string.delete_success);
            } else if(status == -2) {
            	msg = "删除失败，情景模式中设置有该电器，请先删除情景模式中对应的电器";
            } else {
              msg = activity.getString(R.string.delete_faild);
            }
          } else {
            msg = activity.getString(R.string.delete_faild);
            // An unparsable reply is reported as status 0 with the generic failure text.
            status = 0;
          }
        } else {
          if(msg == null || msg.trim().length() == 0) {
            msg = activity.getString(R.string.delete_faild);
          }
        }
        Log.uploadLog(activity.getApplicationContext(),DeviceListActivity.class.getName(), "房内设备列表界面", "删除电器结果", "状态:" + status + ";信息：" + msg);
        if(activity.deviceListHandler != null) {
          Message message = activity.deviceListHandler.obtainMessage();
          message.what = 101;
          message.arg1 = status;
          message.obj = msg;
          activity.deviceListHandler.sendMessage(message);
        }
      }
    }
