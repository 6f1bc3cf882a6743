/*
 * Handles a long press on a device row. It applies the same header offset as the tap handler,
 * stores the device as selectedDevice, shows the operation menu and marks the row selected. It
 * always returns true, so the long press is consumed and no ordinary click follows it.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class DeviceItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
    final DeviceListActivity activity;

    DeviceItemLongClickListener2(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row
        int i = position - 1;
        position = i;
        if (i < 0)
            position = 0;
        if (position < this.activity.devices.size()) {
            try {
                this.activity.selectedDevice = this.activity.devices.get(position);
                this.activity.showOperationMenu();
                this.activity.selectDevice(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
