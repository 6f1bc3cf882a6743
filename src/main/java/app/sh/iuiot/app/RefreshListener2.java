/*
 * When the AirDetector list is pulled down, passes the formatted current date and time to
 * refreshView.d().a(...) and asks owner.deviceController to reload the devices with the arguments
 * shown.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener2 implements PullToRefreshBase.OnRefreshListener<ListView> {
    final AirDetector owner;

    RefreshListener2(AirDetector owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.println("=onRefresh=========");
        // The label is abbreviated and shows both date and time, formatted with the application
        // context.
        String label = DateUtils.formatDateTime(owner.getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.d().a(label);
        Log.println("label=============" + label);

        // Do work to refresh the list here.
        owner.deviceController.loadDevices("52", 16, false, false);
    }
}
