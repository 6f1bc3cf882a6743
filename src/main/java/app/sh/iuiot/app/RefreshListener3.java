/*
 * Pull-to-refresh listener for GangedSelectAction's list. On each pull it formats the current time
 * with DateUtils in an abbreviated date and time form, logs it, and asks activity.actionLoader to
 * reload the actions for activity.deviceType; the results arrive later, not in this method.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener3 implements PullToRefreshBase.OnRefreshListener<ListView> {
	final GangedSelectAction activity;
	RefreshListener3(GangedSelectAction activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.println("=onRefresh=========");
		String label = DateUtils.formatDateTime(
        		activity.getApplicationContext(), System.currentTimeMillis(),
               DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                       | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.d().a(label);
        Log.println("label=============" + label);
        activity.actionLoader.loadActionsByType(activity.deviceType);
	}

}
