package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.utils.Log;

/**
 * Handles the reply to GangedAddAction's request for all devices of the family. The body has the
 * same form as the room device list (appliance_list, device_list, dpnlist), so it is parsed the
 * way AllDeviceListParser parses that list. The result goes to the activity's handler as
 * msgLoadList: arg1 1 with the device list as obj, or the failure status with the message to show.
 */
class DeviceLoadCallback implements NetClient.ResultCallback {
	final GangedAddAction activity;

	DeviceLoadCallback(GangedAddAction activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String msg) {
		Object obj = msg;
		if (status == 1) {
			LoadDataResult result = new AllDeviceListParser(new DeviceListLoader(activity, null, 0)).loadData(msg);
			status = result.code;
			if (status == 1) {
				obj = result.items;
			} else {
				obj = "获取设备列表失败";
			}
		} else if (msg == null || msg.length() == 0) {
			obj = "获取设备列表失败";
		}
		Log.println("==ganged_device_list==status==" + status);
		activity.busy = false;
		// The activity is gone once its handler is cleared; nothing is posted then.
		if (activity.resetBusyIfNoHandler())
			return;
		Message message = activity.handler19.obtainMessage();
		message.what = activity.msgLoadList;
		message.arg1 = status;
		message.obj = obj;
		activity.handler19.sendMessage(message);
	}
}
