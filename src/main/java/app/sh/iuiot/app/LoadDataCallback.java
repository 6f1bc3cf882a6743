/*
 * Receives device-list load results and applies them to DeviceActivity. Both paths cast the result
 * to LoadDataResult and replace activity.devices when its code is 1. onSuccess also dismisses
 * loading and maps any other code to a page message by range.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.Device;

import java.util.ArrayList;

class LoadDataCallback implements DeviceListLoader2.LoadCallback {
  final DeviceActivity activity;

  LoadDataCallback(DeviceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(Object obj) {
    LoadDataResult result = (LoadDataResult) obj;
    // onFailure sets the activity as connected and still shows any list the result carries with
    // code 1.
    activity.isConnected = true;
    activity.pullListView.m();
    if (result.code == 1) {
      activity.devices = (ArrayList<Device>) result.items;
      activity.onCreateHook();
    }
  }

  @Override
  public void onMessage(String cmdMsg) {
  }

  @Override
  public void onSuccess(Object obj) {
    LoadDataResult result = (LoadDataResult) obj;
    activity.dismissLoading();
    if (result.code == 1) {
      activity.devices = (ArrayList<Device>) result.items;
      activity.onCreateHook();
      // onReconnect runs only when the result also reports success.
      if (result.success) {
        activity.onReconnect();
      }
    } else {
      if (TextUtils.isEmpty(result.message)) {
        result.message = activity.getString(R.string.request_data_faild);
      }
      // Codes below 100 show a data error with the code, codes from 100 to 199 mark the connection
      // as down and show the message, and codes of 200 and above show the message as is. Example:
      // code 150 with an empty message first gets the request-failed text, then sets isConnected
      // to false and shows that text with 1.
      if (result.code < 100) {
        activity.showPageInfo("Error:" + result.code + "," + activity.getString(R.string.get_data_err), 2);
      } else if (result.code < 200) {
        activity.isConnected = false;
        if (TextUtils.isEmpty(result.message)) {
          result.message = "Error:" + result.code + "," + activity.getString(R.string.network_not_so_good);
        }
        activity.showPageInfo(result.message, 1);
      } else {
        activity.showPageInfo(result.message, 2);
      }
    }
  }
}
