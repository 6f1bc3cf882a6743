/*
 * Pull-to-refresh listener that formats the current date and time as a short label, passes it to
 * refreshView.d().a(...), and then asks the scene controller to refresh.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final SceneSetActivity activity;

    PullRefreshListener(SceneSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.println("=onRefresh=========");
        // The three flags give both date and time, each in abbreviated form, following the
        // context's locale.
        String label = DateUtils.formatDateTime(this.activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.d().a(label);
        Log.println("label=============" + label);
        this.activity.sceneController.refresh();
    }
}
