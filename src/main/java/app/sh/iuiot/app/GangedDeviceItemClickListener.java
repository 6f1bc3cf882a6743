/*
 * Applies a choice from the device popup: records the selected index, loads the linkage for that
 * device and channel, and puts the device's label in deviceText.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.AllDevice;

class GangedDeviceItemClickListener implements AdapterView.OnItemClickListener {
    final GangedActivity2 activity;

    GangedDeviceItemClickListener(GangedActivity2 gangedActivity2) {
        this.activity = gangedActivity2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Taps are ignored while an action is running or when the row is out of range. These
            // early returns skip dismissPopup, so the popup stays open.
            if (this.activity.isActioning() || this.activity.devices == null || position >= this.activity.devices.size()) {
                return;
            }
            AllDevice device = this.activity.devices.get(position);
            // Set even when the entry is null. GangedSaveCallback later reads the device at this
            // index to name a new linkage.
            this.activity.selectedIndex = position;
            String title;
            if (device != null) {
                // The toggle state is sent as 1 or 0, between the address and the channel.
                this.activity.loadGangedBySn(device.getAddress(), this.activity.toggleView.isChecked() ? 1 : 0, device.getChannel());
                // Same type list as GangedDeviceAdapter, but this label has no bracketed address:
                // for example "Hall", two tabs, then the suffix for channel minus one.
                switch (device.getDeviceType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 65:
                    case 66:
                    case 67:
                    case 68:
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                        if (TextUtils.isEmpty(device.getName())) {
                            title = device.getAddress();
                        } else {
                            title = device.getName();
                        }
                        this.activity.deviceText.setText(new StringBuilder(String.valueOf(title)).append("\t\t").append(DeviceListLoader.positionSuffix(device.getDeviceType(), device.getChannel() - 1)).toString());
                        break;
                    // Other types show only the name, or the address when the name is empty.
                    default:
                        if (!TextUtils.isEmpty(device.getName())) {
                            title = device.getName();
                        } else {
                            title = device.getAddress();
                        }
                        this.activity.deviceText.setText(title);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.dismissPopup();
    }
}
