/*
 * Pull-to-refresh handler for the device list. It formats the current time as an abbreviated date
 * and time, passes that label to the refresh view, then asks the controller to reload the devices
 * with loadDevices(false).
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener4 implements PullToRefreshBase.OnRefreshListener<ListView> {

     final DeviceListActivity activity;

     PullRefreshListener4(DeviceListActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.println("=onRefresh=========");
        String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Hand the formatted time to the refresh view
        refreshView.d().a(label);

        Log.println("label============="+label);

        activity.controller.loadDevices(false);
      }
    }
