/*
 * On pull-to-refresh, puts the current date and time on the refresh view and asks the
 * actionManager to reload actions for the activity's device.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener4 implements PullToRefreshBase.OnRefreshListener<ListView> {
    final GangedSetActivity activity;

    RefreshListener4(GangedSetActivity gangedSetActivity) {
        this.activity = gangedSetActivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The flags give the date and the time with abbreviated month and weekday names, formatted
        // for the app context's locale.
        String label = DateUtils.formatDateTime(this.activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME);
        refreshView.d().a(label);
        // Reloads using the device_sn and actionId current at refresh time.
        this.activity.actionManager.sendAction(this.activity.device_sn, this.activity.actionId);
    }
}
