/*
 * Formats the current date and time, abbreviated, as a label each time a is called. It hands the
 * label to refreshView.d().a, logs it, and asks routerController to reload the devices with false.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener3 implements PullToRefreshBase.e<ListView> {
    final DeviceActivity activity;

    PullRefreshListener3(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
        Log.println("=onRefresh=========");
        String label = DateUtils.formatDateTime(activity.getApplicationContext()
                , System.currentTimeMillis()
                , DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.d().a(label);
        Log.println("label=============" + label);
        activity.routerController.loadDevices(false);
    }


}
