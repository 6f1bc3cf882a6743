/*
 * Save handler for the device name dialog. It validates the trimmed text of the activity's
 * nameInput and shows an error in errorView when the name is invalid. Otherwise it hides the
 * keyboard, closes the dialog and, when nameMode is not 0, renames the device through
 * renameDevice.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.Utils;

class SaveNameClickListener2 implements View.OnClickListener {

     final DeviceListActivity activity;
     private final TextView errorView;
     private final AllDevice device;

     SaveNameClickListener2(DeviceListActivity activity, TextView errorView, AllDevice device) {
         this.activity = activity;

        this.errorView = errorView;
        this.device = device;
      }

      @Override
      public void onClick(View v) {
        String name = activity.nameInput.getText().toString().trim();
        String errorText = "";
        boolean valid = true;
        // The trimmed name must be 1 to 20 characters. Otherwise the error shows in errorView and
        // the dialog stays open.
        if(name.length() <= 0) {
          errorText = activity.getString(R.string.device_name_null_error);
          // The error view is made visible here, but its text is set only at the end, in the
          // invalid branch.
          errorView.setVisibility(View.VISIBLE);
          valid = false;
        } else if(name.length() > 20) {
          errorText = activity.getString(R.string.input_hint_was_surpass);
          errorView.setVisibility(View.VISIBLE);
          valid = false;
        }
        if(valid) {
          Utils.hideSoftInput(activity, activity.nameInput);
          activity.dismissDialog();
          
          // With nameMode 0 the dialog closes without any rename. Otherwise the trimmed name is
          // passed on, for example "Lamp" from "  Lamp  ".
          if(activity.nameMode != 0) {
            activity.renameDevice(device, name);
          }
        } else {
          errorView.setText(errorText);
        }
      }
    }
