/*
 * On a pull-to-refresh gesture, passes a label with the current date and time to the refresh view
 * and reloads the door list through the device requester.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SmokeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final SmokeActivity activity;

	SmokeRefreshListener(SmokeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {// 刷新列表

		Log.println("=onRefresh=========");
		// FORMAT_ABBREV_ALL shortens the month and weekday names in the label.
		String label = DateUtils.formatDateTime(
				activity.getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.d().a(label);
		Log.println("label=============" + label);
		activity.deviceRequester.loadDoors("50", 15, false, false);

	}

}
