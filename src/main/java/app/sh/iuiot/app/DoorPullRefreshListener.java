/*
 * On pull-to-refresh, sets the current date and time as the last-updated label and asks the
 * presenter to reload the doors.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DoorPullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final DoorActivity activity;

    DoorPullRefreshListener(DoorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.println("=onRefresh=========");
        // The time, date and abbreviation flags give a short stamp in the device's locale format.
        String label = DateUtils.formatDateTime(this.activity
                        .getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        Log.println("label=============" + label);
        // The arguments "49", 13, false, false are passed as they stand; no result comes back from
        // this call.
        this.activity.presenter.loadDoors("49",
                13, false, false);
    }
}
