package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.Log;

class FourthStatusClickListener implements View.OnClickListener {
    final DeviceAdapter adapter;

    private final AllDevice device;

    private final DeviceListActivity.DeviceViewHolder holder;

    FourthStatusClickListener(DeviceAdapter paramDeviceAdapter, AllDevice paramAllDevice, DeviceListActivity.DeviceViewHolder paramDeviceViewHolder) {

        this.adapter = paramDeviceAdapter;
        this.device = paramAllDevice;
        this.holder = paramDeviceViewHolder;
    }

    @Override
    public void onClick(View paramView) {
        Log.println("======status2====before click====");
        Log.println("======status2====click====");
        // Sends index 3 with value 0, together with the mode icon view.
        this.adapter.activity.onDeviceClick(this.device, (byte) 3, (byte) 0, this.holder.modeIcon);
    }
}
