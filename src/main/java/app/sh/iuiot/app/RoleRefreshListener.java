/*
 * On each pull-to-refresh it formats the current date and time in abbreviated form, hands that
 * label to refreshView.d().a, logs it, and asks the data loader for the roles of the activity's
 * userId again.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RoleRefreshListener implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	final RoleActivity activity;

	RoleRefreshListener(RoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.println("=onRefresh=========");
		String label = DateUtils.formatDateTime(
				activity.getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.d().a(label);
		Log.println((new StringBuilder()).append("label=============")
				.append(label).toString());
		activity.dataLoader.requestUserRoles(activity.userId, false);
	}
}
