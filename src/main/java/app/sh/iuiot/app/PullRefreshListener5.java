/*
 * Pull-to-refresh listener for the camera list. It passes the current date and time, abbreviated,
 * to the loading layout's a method. It then asks the requester to load the doors again with the
 * fixed arguments "225,226", 23, false, false.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener5 implements PullToRefreshBase.OnRefreshListener<ListView> {
    final IPCListActivity activity;

    PullRefreshListener5(IPCListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(
                activity.getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().a(label);
        activity.requester.loadDoors(
                "225,226", 23, false,
                false);
    }
}
