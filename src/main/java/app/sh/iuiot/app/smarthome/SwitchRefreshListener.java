/*
 * Listener passed to PullToRefreshBase as its e type. When a() is called, it builds an abbreviated
 * date-and-time label from the current clock, hands it to refreshView.d().a, and asks the
 * presenter to reload doors for typeIds.
 */
package app.sh.iuiot.app.smarthome;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SwitchRefreshListener implements PullToRefreshBase.e<ListView> {
    final SwitchActivity activity;

    SwitchRefreshListener(SwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
        Log.d("=onRefresh=========");
        // FORMAT_ABBREV_ALL shortens month and weekday names, and the date and time flags put both
        // in the label.
        String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.d().a(label);
        Log.d("label=============" + label);
        this.activity.presenter.loadDoors(activity.typeIds, 7, false, true);
    }
}
