/*
 * Pull-to-refresh handler that calls requestRouteStatus(false) and then broadcastRouteQuery(), in
 * that order.
 */
package app.sh.iuiot.app.smarthome;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener3 implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	final SwitchDetails switchDetails;

	RefreshListener3(SwitchDetails switchDetails) {
		this.switchDetails = switchDetails;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		switchDetails.requestRouteStatus(false);
		switchDetails.broadcastRouteQuery();
	}
}
