/*
 * Checks the name input when the save button is clicked and, if the name is valid, closes the
 * dialog and renames the device. A trimmed name must be 1 to 20 characters long. Otherwise the
 * error view is shown with the matching message and the dialog stays open.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.Utils;

class RenameDeviceClickListener implements View.OnClickListener {
    final DeviceActivity activity;
    private final TextView errorView;
    private final Device device;

    RenameDeviceClickListener(DeviceActivity activity, TextView errorView, Device device) {
        this.activity = activity;
        this.errorView = errorView;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        boolean canSave = false;
        String name = activity.nameInput.getText().toString().trim();
        String errMsg = "";
        if (name.length() <= 0) {
            errMsg = activity.getString(R.string.device_name_null_error);
            errorView.setVisibility(View.VISIBLE);
        } else if (name.length() > 20) {
            errMsg = activity.getString(R.string.input_hint_was_surpass);
            errorView.setVisibility(View.VISIBLE);
        } else {
            canSave = true;
        }
        if (canSave) {
            Utils.hideSoftInput(activity, activity.nameInput);
            activity.dismissDialog();
            // The rename request is sent only when editMode is not 0; in mode 0 a valid name just
            // closes the dialog.
            if (activity.editMode != 0) {
                activity.changeDeviceName(device, name);
            }
        } else {
            errorView.setText(errMsg);
        }
    }
}
