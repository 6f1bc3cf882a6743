/*
 * Click handler for the device list screen that closes the activity's operation dialog and does
 * nothing else.
 */
package app.sh.iuiot.app;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {

     final DeviceListActivity activity;

     ActionClickListener2(DeviceListActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onClick(View v) {
        activity.dismissOperationDialog();
      }
    }
