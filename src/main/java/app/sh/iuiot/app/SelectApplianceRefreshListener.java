/*
 * Handles pull-to-refresh on the appliance list. It builds a label from the current date and time,
 * passes it into the refresh view, and then asks the screen's loader to reload devices.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SelectApplianceRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
  final SelectAppliance appliance;

  SelectApplianceRefreshListener(SelectAppliance selectAppliance) {
    appliance = selectAppliance;
  }

  @Override
  public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    Log.println("=onRefresh=========");
    // The label uses the locale's abbreviated date and time format.
    String label = DateUtils.formatDateTime(
        appliance.getApplicationContext(), System.currentTimeMillis(),
        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL
            | DateUtils.FORMAT_SHOW_TIME);
    refreshView.d().a(label);
    Log.println("label=============" + label);
    // The reload starts only after the label has been handed to the refresh view.
    appliance.loader.loadDevices(false);
  }
}
