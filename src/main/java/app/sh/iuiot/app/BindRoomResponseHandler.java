/*
 * Interprets the server reply to a room-binding request for one door. On a server status of 1 it
 * writes the returned id, the current family id and the requested room into the door object. Every
 * outcome is mapped to a message, uploaded to the log, and passed with the door to the owner's
 * callback if one is set.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class BindRoomResponseHandler implements NetClient.ResultCallback {
  final RoomBindDialog owner;
  private final Door door;
  private final int roomId;

  BindRoomResponseHandler(RoomBindDialog owner, Door door, int roomId) {
    this.owner = owner;
    this.door = door;
    this.roomId = roomId;
  }

  @Override
  public void onResult(int status, String message) {
    Log.println("==========status===" + status + "====" + message);
    // A transport status other than 1 skips parsing, so the door stays unchanged and the transport
    // message is kept unless it is blank.
    if (status == 1) {
      JSONObject json = null;
      try {
        json = new JSONObject(message);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (json != null) {
        status = JSON.getInt(json, "status");
        // The door is changed only here, before the switch picks a message, so the callback
        // receives the updated door on success.
        if (status == 1) { // 绑定成功
          door.setDoorId(JSON.getInt(json, "id"));
          door.setFamilyId(UserInfo.familyId);
          door.setRoomId(roomId);
        }
        // Server codes map to messages: 1 is success, -2 is already bound (prefixed with the door
        // name), -3 and -4 are the not-exists messages, and anything else gets the generic bind
        // error.
        switch (status) {
        case 1:
          message = owner.context.getString(R.string.ir760_bind_success);
          break;
        case -2:
          message = ("设备:\"" + door.getName() + "\"" + owner.context.getString(R.string.ir760_has_binded));
          break;
        case -3:
          message = owner.context.getString(R.string.ir760_ir_not_exists);
          break;
        case -4:
          message = owner.context.getString(R.string.ir760_room_not_exists);
          break;
        default:
          message = owner.context.getString(R.string.ir760_bind_err);
          break;
        }
      } else {
        // An unparseable body is reported as status 0 with the generic bind error, the same
        // outcome as a server status of 0.
        status = 0;
        message = owner.context.getString(R.string.ir760_bind_err);
      }
    } else {
      if (message == null || message.trim().length() == 0) {
        message = owner.context.getString(R.string.ir760_bind_err);
      }
    }
    Log.uploadLog(owner.context.getApplicationContext(), APPDeviceListActivity.class.getName(), "设备列表界面", "请求绑定房间", "状态：" + status + ";信息：" + message);
    Log.println("=========status===" + status);
    // If callback is null, the outcome only reaches the log.
    if (owner.callback != null) {
      owner.callback.onBindResult(status, message, door);
    }

  }
}
