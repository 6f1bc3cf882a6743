/*
 * Tracks a row's seek bar for one device: every progress change is written into the device's
 * status2 and shown as a percentage label. When the user releases the bar, the value is sent
 * through the activity's onDeviceClick after the list is re-bound. For group id 89, the released
 * value is first snapped to a multiple of 20.
 */
package app.sh.iuiot.app;

import android.widget.SeekBar;

import app.sh.iuiot.smarthome.model.table.AllDevice;

class BrightnessListener implements SeekBar.OnSeekBarChangeListener {
    final DeviceAdapter adapter;

    private final AllDevice device;

    private final DeviceListActivity.DeviceViewHolder holder;

    BrightnessListener(DeviceAdapter adapter, AllDevice device, DeviceListActivity.DeviceViewHolder holder) {

        this.adapter = adapter;
        this.device = device;
        this.holder = holder;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        System.out.println("==onProgressChanged==progress=" + progress);
        // Stores every intermediate position, so status2 holds the raw slider value until the bar
        // is released.
        this.device.setStatus2(progress);
        this.holder.valueLabel.setText(progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // type 89 only supports steps of 20
        if ((this.device.getGroupId() & 0xFF) == 89) {
            // Rounds to the nearest step, with halves going up: 29 becomes 20, 30 becomes 40, and
            // 95 becomes 100.
            if (this.device.getStatus2() < 10) {
                this.device.setStatus2(0);
            } else if (this.device.getStatus2() < 30) {
                this.device.setStatus2(20);
            } else if (this.device.getStatus2() < 50) {
                this.device.setStatus2(40);
            } else if (this.device.getStatus2() < 70) {
                this.device.setStatus2(60);
            } else if (this.device.getStatus2() < 90) {
                this.device.setStatus2(80);
            } else {
                this.device.setStatus2(100);
            }
            System.out.println("==action.get_action()===222=" + this.device.getStatus2());
            seekBar.setProgress(this.device.getStatus2());
        }
        // Re-binds the whole list before sending, so the row redraws from the snapped status2. The
        // level then goes out as the third argument, with channel byte 0 and no view.
        this.adapter.activity.deviceAdapter.replaceItems(this.adapter.activity.devices);
        this.adapter.activity.onDeviceClick(this.device, (byte) 0, (byte) this.device.getStatus2(), null);
    }
}
