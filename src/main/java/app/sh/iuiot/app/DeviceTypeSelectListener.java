/*
 * Records the tapped choice index in activity.checkedItem, which DeviceDialogClickListener later
 * passes to openDeviceModel.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

class DeviceTypeSelectListener implements DialogInterface.OnClickListener {
    final DeviceActivity activity;

    DeviceTypeSelectListener(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkedItem = which;
    }
}
