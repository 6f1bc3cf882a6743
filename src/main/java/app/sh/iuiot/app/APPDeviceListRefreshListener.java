/*
 * Runs the device-list refresh each time the user pulls the list down: a router request, then a
 * device-manager request, then a device search, always in that order.
 */
package app.sh.iuiot.app;

import android.widget.ListView;

import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class APPDeviceListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final APPDeviceListActivity activity;

    APPDeviceListRefreshListener(APPDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        Log.println("=onRefresh=========");
        // The URL is the configured server address with the IR-list path appended; String.valueOf
        // turns a null address into the text "null".
        this.activity.deviceManager.sendRouterRequest(new StringBuilder(String.valueOf(AppSettings.serverAddress)).append("app-json/app_get_irlist_byfamilyid").toString());
        this.activity.deviceManager.request("", 17, false, false);
        this.activity.searchDevices();
    }
}
