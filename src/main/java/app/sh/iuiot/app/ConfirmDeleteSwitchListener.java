/*
 * Delete confirmation for a switch device: a true result calls the activity's
 * controller.deleteDevice directly rather than deleteIrDevice, and false does nothing. value must
 * be a Boolean.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.AllDevice;

class ConfirmDeleteSwitchListener implements ResultCallback {

     final DeviceListActivity activity;
     private final AllDevice device;

     ConfirmDeleteSwitchListener(DeviceListActivity activity, AllDevice device) {
         this.activity = activity;

        this.device = device;
      }

      @Override
      public void onResult(Object value) {
        if((Boolean) value) {
          activity.controller.deleteDevice(device);
        }
      }
    }
