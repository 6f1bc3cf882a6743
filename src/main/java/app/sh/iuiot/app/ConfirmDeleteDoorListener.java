/*
 * Delete confirmation for a Door shown in APPDeviceListActivity: a true result passes the door to
 * the activity's deviceManager.deleteDoor, and false does nothing. value must be a Boolean.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;

class ConfirmDeleteDoorListener implements ResultCallback {

      final APPDeviceListActivity activity;
     private final Door door;

     ConfirmDeleteDoorListener(APPDeviceListActivity activity, Door door) {
         this.activity = activity;
         this.door = door;
       }

       @Override
      public void onResult(Object value) {
        if((Boolean) value) {
           activity.deviceManager.deleteDoor(door);
        }
      }
    }
