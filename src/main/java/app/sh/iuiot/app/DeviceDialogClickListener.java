/*
 * Dialog button listener that opens the device model for the stored device. It passes the
 * activity's checkedItem, which DeviceTypeSelectListener sets when a choice is tapped, together
 * with the device's type id.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.smarthome.model.table.Device;

class DeviceDialogClickListener implements DialogInterface.OnClickListener {
    final DeviceActivity activity;
    private final Device device;

    DeviceDialogClickListener(DeviceActivity activity, Device device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openDeviceModel(activity.checkedItem, device, device.getTypeId());
    }
}
