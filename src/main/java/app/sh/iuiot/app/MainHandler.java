/*
 * Turns the messages posted by the device list callbacks into screen updates. For what 100
 * (rename) and 101 (delete), both refresh through onCreateHook when arg1 is 1 and then toast obj.
 * What 104 handles add results, while 105 to 107 drive single-fire control, door detail and lock
 * commands.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.DoorLock;

class MainHandler extends Handler {

     final DeviceListActivity activity;

     MainHandler(DeviceListActivity deviceListActivity) {
         this.activity = deviceListActivity;
      }

      @Override
      public void handleMessage(Message msg) {
        switch(msg.what) {
          case 101:
            activity.dismissLoading();
            if(msg.arg1 == 1) {
              activity.onCreateHook();
            }
            activity.showToast((String) msg.obj);
            break;

          case 100:
            activity.dismissLoading();
            if(msg.arg1 == 1) {
              activity.onCreateHook();
            }
            activity.showToast((String) msg.obj);
            break;
          case 104:
            activity.dismissLoading();
            // A successful add reloads first. The remote-binding prompt below runs only for arg2
            // 0, which AddDeviceCallback2 sends.
            if (msg.arg1 == 1) {
              activity.onCreateHook();
              if (msg.arg2 == 0) {
                Bundle data = msg.getData();
                if (data != null) {
                  int device_id = data.getInt("device_id");
                  int type_id = data.getInt("type_id");
                  int rc_id = data.getInt("rc_id");
                  // Only an rc_id below 1 (such as the -1 default) or exactly 104 opens the remote
                  // chooser, and each case has its own prompt. The device is found in
                  // activity.devices by device_id.
                  if (rc_id < 1 || rc_id == 104) {
                    int length = activity.devices.size();
                    for (int i = 0; i < length; i++) {
                      if (activity.devices.get(i).getId() == device_id) {
                        if (rc_id < 1) {
                          activity.showRemoteChooser(activity.devices.get(i), "该设备还没有绑定遥控器，请绑定");
                        } else {
                          activity.showRemoteChooser(activity.devices.get(i),"绑定自定义遥控器");
                        }
                        break;
                      }
                    }
                  }
                }
              }
            } else {
              // A failed add shows its message in a dialog instead of a toast.
              activity.showDialog((String) msg.obj);
            }
            break;
          case 105: {

        	  // This case does not dismiss the loading view, and obj must be an AllDevice. An arg2
        	  // above 0 opens the device's Door detail; otherwise its channel, cast to byte, goes
        	  // to controlSingleFire.
        	  if(msg.arg1==1){
        	if (msg.arg2 > 0) {
        			Door door=((AllDevice)msg.obj).getDoor();
        			activity.launchDetail(door);
            } else {
              activity.controlSingleFire((AllDevice)msg.obj, (byte)((AllDevice)msg.obj).getChannel());
            }
        	  }else {
        	    if (msg.arg2 > 0) {
        			  Door door=((AllDevice)msg.obj).getDoor();
          			activity.launchDetail(door);
              }
        	    activity.showToast("没有红外转发器，无法控制单火开关");
        	  }
          	  break;
          }
          case 106: {
            activity.dismissLoading();
            activity.launchDetail((Door) msg.obj);
            break;
          }
          case 107:
            if(msg.obj != null) {
              // arg1 is handed to sendLockCommand together with the lock; a null obj skips the
              // call.
              activity.sendLockCommand(msg.arg1, (DoorLock) msg.obj);
            }
            break;
          default:
            break;
        }
      }
    }
