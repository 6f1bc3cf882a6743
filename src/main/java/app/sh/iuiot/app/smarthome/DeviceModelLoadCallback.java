/*
 * Applies the outcome of a device-list load to DeviceModelActivity. Both paths turn autoLoad back
 * on and upload a log entry with the result code. On code 1 they store result.items in devices and
 * rebuild the screen through onCreateHook. Only the success path handles the other codes: it hides
 * the group layout and chooses a page message and mode. Only the failure path ends the
 * pull-to-refresh.
 */
package app.sh.iuiot.app.smarthome;

import android.text.TextUtils;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.app.DeviceListLoader2;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.DeviceModel;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

class DeviceModelLoadCallback implements app.sh.iuiot.app.DeviceListLoader2.LoadCallback {

    final DeviceModelActivity activity;

    DeviceModelLoadCallback(DeviceModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String s) {
    }

    @Override
    public void onFailure(Object o) {
        // result may be null here; then only the refresh is ended and autoLoad is restored.
        LoadDataResult result = (LoadDataResult) o;
        activity.pullRefreshList.onRefreshComplete();
        activity.autoLoad = true;
        if (result != null) {
            Log.uploadLog(activity.getApplicationContext(), DeviceModelActivity.class.getName(), "绑定遥控器界面", "更新绑定遥控器列表结果", "状态：" + result.code);
            if (result != null && result.code == 1) {
                activity.devices = (ArrayList<DeviceModel>) result.items;
                activity.onCreateHook();
            }
        }
    }

    @Override
    public void onSuccess(Object o) {
        // result must be non-null here, since its code is read directly.
        LoadDataResult result = (LoadDataResult) o;
        activity.autoLoad = true;
        activity.dismissLoading();
        Log.uploadLog(activity.getApplicationContext(), DeviceModelActivity.class.getName(), "绑定遥控器界面", "获取绑定遥控器列表结果", "状态：" + result.code + ";信息：" + result.message);
        if (result.code == 1) {
            activity.devices = (ArrayList<DeviceModel>) result.items;
            activity.onCreateHook();
            Log.println("isLocal===" + result.success);
            // onReconnect runs only after the new list is stored and the screen rebuilt.
            if (result.success) {
                activity.onReconnect();
            }
        } else {
            // An empty message becomes the no_data text before the code is classified.
            if (TextUtils.isEmpty(result.message)) {
                result.message = activity.getString(R.string.no_data);
            }

            activity.groupLayout.setVisibility(View.GONE);

            // Codes below 100 show a fixed data-error text in mode 2, e.g. code 5 gives "Error:5,"
            // plus that text. Codes 100 to 199 are network faults: they turn autoLoad off, so the
            // user must refresh by hand, and use mode 1. Codes of 200 and up show the message in
            // mode 2.
            if (result.code < 100) {
                activity.showPageInfo("Error:" + result.code + "," + activity.getString(R.string.get_data_err), 2);
            } else if (result.code < 200) {// 网络故障，需手动刷新网络
                activity.autoLoad = false;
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
