/*
 * A pull-to-refresh gesture on the detail scroll view requests the route status again with
 * requestRouteStatus(false).
 */
package app.sh.iuiot.app;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SingleSwitchRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView>{

	final SingleSwitchDetail detail;
	
	SingleSwitchRefreshListener(SingleSwitchDetail detail){
		this.detail = detail;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		detail.requestRouteStatus(false);
	}
	
}
