/*
 * Runs on pull-to-refresh of the room grid. It builds a label from the current date and time,
 * passes it to the refresh view, and asks the room presenter to load rooms with false.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.GridView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RoomRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {
    final RoomActivity activity;

    RoomRefreshListener(RoomActivity roomActivity) {
        this.activity = roomActivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        String label;
        Log.println("=onRefresh=========");
        // The flags give an abbreviated date plus time, formatted for the device locale by
        // DateUtils.
        label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.d().a(label);
        Log.println("label=============" + label);
        this.activity.roomPresenter.loadRooms(false);
    }
}
