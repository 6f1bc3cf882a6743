/*
 * Handles a tap in the device list by asking the user to confirm binding the chosen device model;
 * that model goes with the answer to DeviceItemSelectCallback.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.DeviceModel;

class DeviceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final DeviceModelActivity activity;
	
	DeviceItemClickListener(DeviceModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {

		int position = 0;
		// List positions are one ahead of adapter indexes: position 3 maps to devices index 2, and
		// position 0 would give -1, which is clamped to 0.
		position = listPosition - 1;
		if (position < 0) {
			position = 0;
		}
		// Taps whose index falls beyond the adapter's list are ignored.
		if (position < this.activity.adapter.devices.size()) {
			try {

				DeviceModel deviceModel = this.activity.adapter.devices.get(position);
				if (deviceModel != null) {
					activity.showDialog(activity.getString(R.string.is_sure_bind), new DeviceItemSelectCallback(this,deviceModel));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
