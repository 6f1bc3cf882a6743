/*
 * Turns device-list load results into activity state or an on-page message. Both callbacks store
 * the items when code is 1. Otherwise they map the code to a message and a page info mode. Codes
 * below 100 give a generic data error with mode 2. Codes 100 to 199 mark the activity disconnected
 * and use mode 1. Codes of 200 or more show the server message with mode 2. onMessage has an empty
 * body.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

class DeviceDataListener implements DeviceListLoader.Callback {
	final DeviceListActivity activity;
	DeviceDataListener(DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		LoadDataResult result = (LoadDataResult) obj;
		// onSuccess sets isConnected and ends the pull refresh before it looks at the code.
		activity.isConnected = true;
		activity.pullListView.onRefreshComplete();

		Log.uploadLog(activity.getApplicationContext(),
				DeviceListActivity.class.getName(), "房内设备列表界面", "更新数据结果",
				"状态："+ result.code +";信息："+ result.message);

		if (result.code == 1) {
			activity.devices = (ArrayList<AllDevice>) result.items;
			activity.onCreateHook();
		} else if (activity.devices == null || activity.devices.size() <= 0){
			if (TextUtils.isEmpty(result.message))
				result.message = activity.getString(R.string.request_data_faild);
			if (result.code < 100) {
				activity.showPageInfo("Error:"+ result.code +","+ activity.getString(R.string.get_data_err),
								2);
			} else if (result.code < 200) {
				activity.isConnected = false;
				if (TextUtils.isEmpty(result.message))
					result.message ="Error:"+ result.code + "," +activity.getString(R.string.network_not_so_good);
				activity.showPageInfo(result.message, 1);
			} else {
				activity.showPageInfo(result.message, 2);
			}
		}
	}

	@Override
	public void onFailure(Object obj) {
		LoadDataResult result = (LoadDataResult) obj;
		activity.dismissLoading();
		Log.uploadLog(activity.getApplicationContext(),
				DeviceListActivity.class.getName(), "房内设备列表界面", "获取数据结果",
				"状态："+ result.code +";信息："+ result.message);

		// Unlike onSuccess, code 1 here stores the items but calls onReconnect only when success
		// is set, and it does not call onCreateHook.
		if (result.code == 1) {
			activity.devices = (ArrayList<AllDevice>) result.items;
			if (result.success)
				activity.onReconnect();

		} else {
			if (TextUtils.isEmpty(result.message))
				result.message = activity.getString(R.string.request_data_faild);
			if (result.code < 100) {
				activity.showPageInfo("Error:"+ result.code +","+ activity.getString(R.string.get_data_err),
						2);
			} else if (result.code < 200) {
				activity.isConnected = false;
				if (TextUtils.isEmpty(result.message))
					result.message ="Error:"+ result.code + "," + activity.getString(R.string.network_not_so_good);
				activity.showPageInfo(result.message, 1);
			} else {
				activity.showPageInfo(result.message, 2);
			}
		}
	}

	@Override
	public void onMessage(String result) {

	}

}
