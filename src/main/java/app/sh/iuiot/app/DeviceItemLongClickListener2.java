package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class DeviceItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
    final DeviceListActivity activity;

    DeviceItemLongClickListener2(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // the list has a header row
        int i = paramInt - 1;
        paramInt = i;
        if (i < 0)
            paramInt = 0;
        if (paramInt < this.activity.devices.size()) {
            try {
                // selectedDevice is set before the menu opens, so menu actions apply to this
                // device. Position 0 clamps to the first device.
                this.activity.selectedDevice = this.activity.devices.get(paramInt);
                this.activity.showOperationMenu();
                this.activity.selectDevice(paramInt);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
