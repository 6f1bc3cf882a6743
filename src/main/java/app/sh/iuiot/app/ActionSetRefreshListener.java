/*
 * Pull-to-refresh listener for the action-set list. On each pull it stamps the header with the
 * current date and time, then asks the activity's action loader to reload.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ActionSetRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	final ActionSetActivity activity;

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Abbreviated date and time, formatted with the application context, shown as the header's
		// last-updated label before the reload starts.
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		activity.actionLoader.updateActions();
	}
	
	ActionSetRefreshListener(ActionSetActivity activity) {
		this.activity = activity;
	}

}
