/*
 * Treats a pull-to-refresh on the details scroll view as a call to details.onRouterFailed,
 * ignoring which view was pulled.
 */
package app.sh.iuiot.app;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DoorDetailsRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    final DoorDetails details;

    DoorDetailsRefreshListener(DoorDetails details) {
        this.details = details;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        details.onRouterFailed();
    }
}
