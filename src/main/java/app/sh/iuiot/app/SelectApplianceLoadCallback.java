/*
 * Handles DeviceListLoader2 results for SelectAppliance. Each method reads a LoadDataResult, where
 * code 1 means result.items is the device list to store and redraw through onCreateHook. onSuccess
 * sorts failures by code range into page messages and logs the final code and message. onFailure
 * stops the pull-to-refresh, still applies a code-1 result, and uploads a log entry for the update
 * outcome.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

class SelectApplianceLoadCallback implements DeviceListLoader2.LoadCallback {
  final SelectAppliance appliance;

  SelectApplianceLoadCallback(SelectAppliance selectAppliance) {
    appliance = selectAppliance;
  }

  @Override
  public void onMessage(String message) {

  }

  @Override
  public void onFailure(Object data) {
    appliance.dismissLoading();
    LoadDataResult result = (LoadDataResult) data;

    appliance.pullListView.m();
    // Only code 1 replaces the list; any other result keeps the current devices.
    if (result != null && result.code == 1) {
      @SuppressWarnings("unchecked")
      ArrayList<Device> devices = (ArrayList<Device>) result.items;
      appliance.devices = devices;
      Log.println("==========datas=====" + devices);

      appliance.onCreateHook();
      Log.uploadLog(appliance.getApplicationContext(),
          SelectAppliance.class.getName(), "电器列表界面", "更新电器列表结果",
          "更新成功");
    } else {
      Log.uploadLog(appliance.getApplicationContext(),
          SelectAppliance.class.getName(), "电器列表界面", "更新电器列表结果",
          "更新失败；status:");
    }
  }

  @Override
  public void onSuccess(Object data) {
    appliance.dismissLoading();
    LoadDataResult result = (LoadDataResult) data;
    // Set before the result is checked; only the 100–199 branch clears it again.
    appliance.hasLoaded = true;
    // A missing result becomes code 400 with the request-failed text, which lands in the
    // 200-and-above branch.
    if (result == null) {
      result = new LoadDataResult();
      result.code = 400;
      result.message = appliance.getString(R.string.request_data_faild);
    }
    if (result.code == 1) {
      @SuppressWarnings("unchecked")
      ArrayList<Device> devices = (ArrayList<Device>) result.items;
      appliance.devices = devices;
      appliance.onCreateHook();
      result.message = "获取成功";
    } else {
      String msg = result.message;
      if (TextUtils.isEmpty(msg))
        msg = appliance.getString(R.string.request_data_faild);
      result.message = msg;
      // Codes are grouped by range. Below 100, for example -1 or 0, the message becomes "Error:"
      // plus the code and is shown with kind 2. From 100 to 199 the load is marked as not done and
      // shown with kind 1. At 200 and above, for example the 400 set earlier, the message is shown
      // with kind 2.
      if (result.code < 100) {
        result.message = "Error:" + result.code + ","
            + appliance.getString(R.string.get_data_err);
        appliance.showPageInfo(result.message, 2);
      } else if (result.code < 200) {
        appliance.hasLoaded = false;
        if (TextUtils.isEmpty(result.message)) {
          result.message = "Error:" + result.code + ","
              + appliance.getString(R.string.network_not_so_good);
        }
        appliance.showPageInfo(result.message, 1);
      } else {
        appliance.showPageInfo(result.message, 2);
      }
    }
    // Logged for every outcome, including success, whose message was replaced with a fixed success
    // text.
    Log.uploadLog(
        appliance.getApplicationContext(),
        SelectAppliance.class.getName(),
        "电器列表界面",
        "请求获取电器列表结果",
        "status:" + result.code
            + ";信息：" + result.message);
  }
}
