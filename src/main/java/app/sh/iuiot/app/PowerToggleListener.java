/*
 * Flips the cached mode for one device between 0 and 1 when its value text is tapped. The new mode
 * is stored in the activity's statusCache under the device address, and then the activity's
 * onCreateHook is called.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.AllDevice;

class PowerToggleListener implements View.OnClickListener {
    final DeviceAdapter adapter;

    private final AllDevice device;

    PowerToggleListener(DeviceAdapter adapter, AllDevice device) {

        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        // A missing entry counts as 0, so the first tap stores 1. Any non-zero value, not just 1,
        // flips to 0.
        Byte mode = Byte.valueOf(this.adapter.activity.statusCache.get(this.device.getAddress()) != null ? this.adapter.activity.statusCache.get(this.device.getAddress()).byteValue() : 0);
        // switch between LAN (0) and WAN (1)
        mode = (byte) (mode.byteValue() == 0 ? 1 : 0);
        this.adapter.activity.statusCache.put(this.device.getAddress(), mode);
        this.adapter.activity.onCreateHook();
    }
}
