/*
 * Handles a long press on a device row. With the same one-off position shift as a tap, it stores
 * the device as selectedDevice, shows the device menu and selects that row. It always returns
 * true, so the long press counts as consumed.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class DeviceItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DeviceActivity activity;

    DeviceItemLongClickListener(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int pos = position - 1;
        if (pos < 0) {
            pos = 0;
        }

        int size = activity.devices.size();
        if (pos < size) {
            try {
                activity.selectedDevice = activity.devices.get(pos);
                activity.showDeviceMenu();
                activity.selectDevice(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
