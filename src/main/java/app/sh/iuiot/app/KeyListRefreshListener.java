/*
 * Handles pull-to-refresh on SelectKey's key list: it formats the current date and time with
 * abbreviated names, passes that label to the refresh view's loading layout proxy, then calls
 * controller.requestUpdateData(). Nothing in this listener reads the refreshed data.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class KeyListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final SelectKey sab;
    KeyListRefreshListener(final SelectKey sab) {
        this.sab = sab;
    }
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.println("=onRefresh=========");
        String label = DateUtils.formatDateTime(sab.getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().a(label);
        Log.println("label============="+label);

        sab.controller.requestUpdateData();
    }
}
