/*
 * Pull-to-refresh callback that stamps the refresh view with the current time and asks the
 * controller to reload the doors.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener2 implements PullToRefreshBase.e<ListView> {
	final CurtainActivity activity;

	PullRefreshListener2(CurtainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void a(PullToRefreshBase<ListView> refreshView) {
		// An abbreviated date and clock time for now, formatted for the device locale.
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// The label is handed to refreshView.d().a.
		refreshView.d().a(label);
			// The activity's supported types are passed along with the fixed arguments 11, false
			// and false.
			activity.controller.loadDoors(activity.getSupportedTypes(), 11, false, false);

	}
}
