/*
 * Starts a device search from the device list screen in three broadcasts. The first is an IR
 * request and the second a router request carrying an IPC parcel. One second later comes a door
 * parcel with command -32, type -1 and value 1. Each send is skipped once the activity reports it
 * is closed, and any exception, including an interrupted sleep, is only printed.
 */
package app.sh.iuiot.app;

import android.content.Intent;

import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.control.smarthome.IPCParcel;
import app.sh.iuiot.utils.Log;

class SearchRunnable implements Runnable {

  final APPDeviceListActivity activity;

  SearchRunnable(APPDeviceListActivity devicesActivity) {
    this.activity = devicesActivity;
  }

  @Override
  public void run() {
    try {
      Log.uploadLog(this.activity.getApplicationContext(), APPDeviceListActivity.class.getName(), "设备列表界面", "开始搜索设备", null);
      // Closed is checked again before each step, so closing the screen partway stops every later
      // broadcast.
      if (!this.activity.isClosed()) {
        Intent intent = new Intent();

        intent.setAction("app.sh.iuiot.zzgx.action_request_get_ir");
        if (!this.activity.isClosed()) {
          this.activity.sendBroadcast(intent);

          intent = new Intent();
          intent.putExtra("router_request_parcel", new IPCParcel('\u1008'));
          intent.setAction("app.sh.iuiot.action_router_request");
          if (!this.activity.isClosed()) {
            this.activity.sendBroadcast(intent);

            if (!this.activity.isClosed()) {
              // Thread.sleep blocks whichever thread runs this for one second between the IPC
              // request and the door request.
              Thread.sleep(1000L);
              if (!this.activity.isClosed()) {
                DoorParcel doorParcel = new DoorParcel();
                doorParcel.setCommand((byte) -32);
                doorParcel.setType((byte) -1);
                doorParcel.setValue(new byte[]{1});
                intent = new Intent();
                doorParcel.setCmdType('\u1100');
                intent.setAction("app.sh.iuiot.action_router_request");
                intent.putExtra("router_request_parcel", doorParcel);
                if (!this.activity.isClosed()) {
                  this.activity.sendBroadcast(intent);
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
