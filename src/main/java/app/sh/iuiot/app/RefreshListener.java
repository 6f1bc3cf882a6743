/*
 * On pull-to-refresh, writes the current date and time into the refresh view as a label. It then
 * reloads doors for the file type codes of deviceType. The last argument is true only for types
 * DeviceController supports.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final SelectMechanical activity;

	RefreshListener(SelectMechanical activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.println("=onRefresh=========");
		String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.d().a(label);
		Log.println("label=============" + label);
		String deviceTypes = Utils.getFileTypeCodes(activity.deviceType);
		// Both calls pass 0 and false. Only the last flag depends on whether the type is
		// supported.
		if (DeviceController.isSupportedDeviceType(activity.deviceType)) {
			activity.doorLoader.loadDoors(deviceTypes, 0, false, true);
		} else {
			activity.doorLoader.loadDoors(deviceTypes, 0, false, false);
		}
	}
}
