package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.R;

/**
 * Title bar of the hardware device list: back leaves the screen, the discovery button searches
 * for new devices.
 */
class DeviceClickListener3 implements View.OnClickListener {
	final APPDeviceListActivity activity;

	DeviceClickListener3(APPDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			activity.onBack();
			break;
		case R.id.operation_btn:
			activity.searchDevices();
			break;
		}
	}
}
