/*
 * A pull-to-refresh gesture on the device list is passed straight to the activity's
 * onRouterFailed, and nothing else happens here.
 */
package app.sh.iuiot.app.playback;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final HCListActivity activity;

	RefreshListener(HCListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.onRouterFailed();
	}
}
