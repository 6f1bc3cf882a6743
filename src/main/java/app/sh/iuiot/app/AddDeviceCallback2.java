/*
 * Handles the server reply to adding a device to a room. On success it builds an AllDevice from
 * the reply and stores it in both the controller and the activity's device list. It then posts
 * message 104 to deviceListHandler with arg2 0 and a bundle of device_id, type_id and rc_id.
 * MainHandler reads that bundle to decide whether to offer remote binding.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class AddDeviceCallback2 implements NetClient.ResultCallback {

     final DeviceListActivity activity;
    private final int typeId;
    private final String deviceName;

    AddDeviceCallback2(DeviceListActivity activity, String deviceName, int typeId) {
         this.activity = activity;

        this.deviceName = deviceName;
        this.typeId = typeId;
      }

      @Override
      public void onResult(int status, String msg) {
        Log.println("======on_add====status==" + status + "==msg==" + msg);
        Message message = activity.deviceListHandler.obtainMessage();
        message.what = 104;
        // Status 1 here only means the request came back; the reply's own status field then
        // replaces it.
        if(status == 1) {
          JSONObject data = null;
          try {
            data = new JSONObject(msg);
          } catch(JSONException e) {
            e.printStackTrace();
          }
          if(data!=null){
            status = JSON.getInt(data, "status");
          if(status == 1) {
            Bundle data_bundle = new Bundle();
            AllDevice device = new AllDevice();
            device.setId(JSON.getInt(data, "device_id"));
            device.setName(deviceName);
            // The constructor's typeId is stored as the brand id, while the device's type id
            // mirrors rc_id on the next lines.
            device.setBrandId(typeId);
            // A reply without rc_id gives -1, which MainHandler treats as rc_id below 1 and
            // answers with a prompt to bind a remote.
            device.setRcId(JSON.optInt(data, "rc_id", -1));
            device.setTypeId(device.getRcId());
            device.setRoomId(activity.roomId);
            device.setFamilyId(UserInfo.familyId);
            activity.controller.addDevice(device);
            activity.devices.add(device);
              data_bundle.putInt("device_id",device.getId());
              data_bundle.putInt("type_id",typeId);
              data_bundle.putInt("rc_id",device.getRcId());
              message.setData(data_bundle);
            msg = activity.getString(R.string.add_success);
          } else {
            msg = activity.getString(R.string.add_faild);
          }
          }else{
              msg = activity.getString(R.string.add_faild);
              // An unparsable reply forces status 0, so the handler treats it as a failure.
              status = 0;
          }
        } else {
          // When the request itself failed, the server's message is kept unless it is null or
          // blank.
          if(msg == null || msg.trim().length() == 0) {
            msg = activity.getString(R.string.add_faild);
          }
        }
        Log.uploadLog(activity.getApplicationContext(), DeviceListActivity.class.getName(), "房内设备列表界面", "添加电器结果", "状态："  +status + ";信息：" + msg);
        if(activity.deviceListHandler != null) {
          message.arg1 = status;
          message.obj = msg;
          message.arg2=0;
          activity.deviceListHandler.sendMessage(message);
        }
      }
    }
