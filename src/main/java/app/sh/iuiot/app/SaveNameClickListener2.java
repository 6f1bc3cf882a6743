package app.sh.iuiot.app;

import android.view.View;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.Utils;

/**
 * Save action for the name dialog. It checks the trimmed name and renames only when nameMode is
 * nonzero.
 */
class SaveNameClickListener2 implements View.OnClickListener {

     final DeviceListActivity activity;
     private final TextView nameView;
     private final AllDevice device;

     SaveNameClickListener2(DeviceListActivity activity, TextView nameView, AllDevice device) {
         this.activity = activity;

        this.nameView = nameView;
        this.device = device;
      }

      @Override
      public void onClick(View v) {
        String name = activity.nameInput.getText().toString().trim();
        String str = "";
        boolean b = true;
        // The trimmed name must be 1 to 20 characters. Otherwise the error shows in nameView and
        // the dialog stays open.
        if(name.length() <= 0) {
          str = activity.getString(R.string.device_name_null_error);
          nameView.setVisibility(View.VISIBLE);
          b = false;
        } else if(name.length() > 20) {
          str = activity.getString(R.string.input_hint_was_surpass);
          nameView.setVisibility(View.VISIBLE);
          b = false;
        }
        if(b) {
          Utils.hideSoftInput(activity, activity.nameInput);
          activity.dismissDialog();
          
          // With nameMode 0 the dialog closes without renaming.
          if(activity.nameMode != 0) {
            activity.renameDevice(device, name);
          }
        } else {
          nameView.setText(str);
        }
      }
    }
