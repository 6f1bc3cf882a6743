/*
 * Pull-to-refresh handler for the device model list: it stamps the refresh view with the current
 * date and time, then asks the activity's device controller to fetch devices again.
 */
package app.sh.iuiot.app.smarthome;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DeviceModelRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final DeviceModelActivity activity;

    DeviceModelRefreshListener(DeviceModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.println("=onRefresh=========");
        // Abbreviated date plus time, formatted through the application context so the label
        // follows the device's locale settings.
        String label = DateUtils.formatDateTime(activity.getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.d().a(label);
        Log.println("label=============" + label);
        activity.deviceController.requestDevices(false);
    }
}
