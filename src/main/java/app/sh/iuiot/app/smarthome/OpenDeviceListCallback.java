/*
 * On a true result, opens the device list screen with request code 1 and finishes this activity. A
 * false result leaves the screen as it is.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.app.APPDeviceListActivity;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class OpenDeviceListCallback implements ResultCallback {
	final RCAirConActivity2 activity;

	OpenDeviceListCallback(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		boolean confirm = (Boolean) result;
		if (confirm) {
			Utils.startActivityForResult(activity, APPDeviceListActivity.class, 1);
			activity.finish();
		}
	}
}
