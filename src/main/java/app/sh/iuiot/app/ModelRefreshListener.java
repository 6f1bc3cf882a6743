/*
 * Pull-to-refresh listener for the ModelActivity list: each refresh formats the current date and
 * time, hands that label to refreshView.d().a, and asks the presenter to request modules for the
 * activity's roleId with false as the second argument.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ModelRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final ModelActivity activity;

    ModelRefreshListener(ModelActivity _owner) {
        activity = _owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d("=onRefresh=========");
        // FORMAT_ABBREV_ALL keeps the label short by abbreviating month and weekday names.
        String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.d().a(label);
        Log.d("label=============" + label);

        activity.presenter.requestModules(activity.roleId, false);
    }

}
