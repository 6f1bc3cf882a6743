/*
 * Removal confirmation for one AllDevice: a true result hands it to the activity's deleteIrDevice,
 * the same call ConfirmDeleteDeviceListener makes, and false does nothing. value must be a
 * Boolean.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.AllDevice;

class ConfirmRemoveDeviceListener implements ResultCallback {

     final DeviceListActivity activity;
     private final AllDevice device;

     ConfirmRemoveDeviceListener(DeviceListActivity activity, AllDevice device) {
         this.activity = activity;

        this.device = device;
      }

      @Override
      public void onResult(Object value) {
        if((Boolean) value) {
          activity.deleteIrDevice(device);
        }
      }
    }
