/*
 * Sends a tap on a row's left status icon to DeviceListActivity.onDeviceClick. It passes the
 * device's own channel cast to a byte, a zero value and the left icon view. The device and holder
 * are captured when DeviceAdapter binds the row.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.Log;

class FirstStatusClickListener implements View.OnClickListener {
    final DeviceAdapter adapter;

    private final AllDevice device;

    private final DeviceListActivity.DeviceViewHolder holder;

    FirstStatusClickListener(DeviceAdapter adapter, AllDevice device, DeviceListActivity.DeviceViewHolder holder) {

        this.adapter = adapter;
        this.device = device;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Log.println("======status0====before click====");
        Log.println("======status0=====click====");
        this.adapter.activity.onDeviceClick(this.device, (byte) this.device.getChannel(), (byte) 0, this.holder.leftIcon);
    }
}
