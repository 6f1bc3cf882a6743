/*
 * Answers a yes/no confirmation for one device: a true result asks DeviceListActivity to remove it
 * through deleteIrDevice, and false leaves it untouched. obj must be a Boolean.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.AllDevice;

class DeviceDeleteConfirm implements ResultCallback {
    final DeviceListActivity activity;

    private final AllDevice device;

    DeviceDeleteConfirm(DeviceListActivity activity, AllDevice device) {

        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onResult(Object obj) {
        if (((Boolean) obj).booleanValue())
            this.activity.deleteIrDevice(this.device);
    }
}
