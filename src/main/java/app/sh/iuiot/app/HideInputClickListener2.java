/*
 * Click handler that hides the soft keyboard tied to the activity's nameInput field and then
 * closes the activity's dialog, saving nothing.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.utils.Utils;

class HideInputClickListener2 implements View.OnClickListener {

     final DeviceListActivity activity;

     HideInputClickListener2(DeviceListActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onClick(View v) {
        Utils.hideSoftInput(activity, activity.nameInput);
        activity.dismissDialog();
      }
    }
