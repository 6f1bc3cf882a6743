/*
 * On each pull-to-refresh, sends a switch command for the current position and then reloads month
 * data.
 */
package app.sh.iuiot.app;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener5 implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    final OutletDetails owner;

    RefreshListener5(OutletDetails owner){
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Only the low 8 bits of currentPosition are sent; position 3 gives byte 3.
        owner.sendSwitchCommand((byte)(owner.currentPosition&0xff));

        owner.loadMonthData(false);
    }
}
