/*
 * Sends a tap on a row's power icon to DeviceListActivity.onDeviceClick with the fixed channel
 * byte 2, a zero value and that icon view. Unlike the left icon, it ignores the device's own
 * channel. The device and holder come from the row bind in DeviceAdapter.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.Log;

class ThirdStatusClickListener implements View.OnClickListener {
    final DeviceAdapter adapter;

    private final AllDevice device;

    private final DeviceListActivity.DeviceViewHolder holder;

    ThirdStatusClickListener(DeviceAdapter adapter, AllDevice device, DeviceListActivity.DeviceViewHolder holder) {

        this.adapter = adapter;
        this.device = device;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Log.println("======status2====before click====");
        Log.println("======status2====click====");
        this.adapter.activity.onDeviceClick(this.device, (byte) 2, (byte) 0, this.holder.powerIcon);
    }
}
