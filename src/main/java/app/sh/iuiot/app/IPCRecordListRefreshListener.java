/*
 * Starts a new record search through recordList.searchRecords whenever the list is pulled to
 * refresh.
 */
package app.sh.iuiot.app;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class IPCRecordListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final IPCRecordList recordList;

    IPCRecordListRefreshListener(IPCRecordList recordList) {
        this.recordList = recordList;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        recordList.searchRecords();
    }
}
