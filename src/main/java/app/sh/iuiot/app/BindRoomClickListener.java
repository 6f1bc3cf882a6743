/*
 * Handles the confirm button of the room-binding dialog for one door. It compares the room picked
 * in the owner's adapter with the door's current room. It then does nothing, calls
 * owner.requestBindRoom, or broadcasts a router request parcel and records the chosen room in
 * roomIdMap under the door's serial number. The dialog's closability is set at the end from flag.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class BindRoomClickListener implements DialogInterface.OnClickListener {
  final RoomBindDialog owner;
  private final Door door;

  BindRoomClickListener(RoomBindDialog owner, Door door) {
    this.owner = owner;
    this.door = door;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // flag becomes the closability passed to setDialogClosable. It is false when there are no
    // rooms or no positive room is picked, and true after either send path.
    boolean flag = true;
    if (owner.adapter != null && owner.rooms != null && owner.rooms.size() > 0) {
      // The selected room id is compared with the door's current room so that an unchanged choice
      // sends nothing.
      int roomId = owner.adapter.getSelectedRoomId();
      // 不一样才去发送
      if (door.getRoomId() == roomId) {
        Log.println("=====is not change=====");
        // Unchanged choice: a door with no room (id below 1) and no selection keeps the dialog
        // open and shows the room prompt. An unchanged valid room returns without touching
        // closability.
        if (roomId < 1) {
          Utils.setDialogClosable(dialog, false);
          Toast.makeText(owner.context, "请选择房间", 3000).show();
        }
        return;
      }
      Log.println("=======bind room id==" + roomId + "==door.get_room_id()==" + door.getRoomId());
      if (owner.adapter.getSelectedRoomId() > 0) {
        // Doors whose low type byte is 224, 225 or 226, or whose type is 80, 81 or 82, or that
        // already have a room, go straight to requestBindRoom. All other doors take the broadcast
        // path.
        if ((door.getType() & 0xFF) == 224 || (door.getType() & 0xFF) == 225 || (door.getType() & 0xFF) == 226 || door.getType() == 80
            || door.getType() == 81 || door.getType() == 82 || door.getRoomId() >= 1) {
          owner.requestBindRoom(door, roomId);
        } else {
          Log.uploadLog(owner.context.getApplicationContext(), APPDeviceListActivity.class.getName(), "设备列表界面", "请求硬件绑定设备",
              "设备序列号：" + door.getSerialNumber() + ";房间id:" + roomId + ";设备类型：" + Integer.toHexString((door.getType() & 0xFF)) + ";用户id:" + UserInfo.userId);
          DoorParcel parcel = new DoorParcel();
          parcel.setSn(door.getSerialNumber());
          parcel.setCommand((byte) -31);
          parcel.setValue(new byte[] { 0x01 });
          Intent intent = new Intent();
          parcel.setCmdType('\u1100');
          intent.setAction("app.sh.iuiot.action_router_request");
          intent.putExtra("router_request_parcel", parcel);
          owner.context.sendBroadcast(intent);
          // The broadcast parcel carries the serial number, command and value but no room id, so
          // the chosen room is kept in roomIdMap under the serial number.
          owner.roomIdMap.put(door.getSerialNumber(), roomId);
        }
      } else {
        // Reached when rooms exist and the selection differs from the door's room but is not
        // positive, so the dialog stays open.
        Toast.makeText(owner.context, "请选择房间", 3000).show();
        flag = false;
      }
    } else {
      flag = false;
    }
    System.out.println("bindRoom flag===" + flag);
    Utils.setDialogClosable(dialog, flag);
  }

}
