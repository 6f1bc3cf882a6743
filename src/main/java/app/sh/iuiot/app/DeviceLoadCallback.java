package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to GangedAddAction's request for all devices of the family. The body carries the
 * same lists as the linkage replies (room_appliances_list, room_device_list, room_dpnlist, scene_list);
 * each entry is read by the activity's matching parser (parseZfDevice, parseDevice, parseIrDevice,
 * parseSceneDevice) into one list. The result goes to the activity's handler as msgLoadList: arg1 1 with
 * the device list as obj, or the failure status with the message to show.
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
			JSONObject json = null;
			try {
				json = new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			status = json == null ? -1 : JSON.getInt(json, "status");
			if (status == 1) {
				ArrayList<AllDevice> devices = new ArrayList<AllDevice>();
				String[] lists = { "room_appliances_list", "room_device_list", "room_dpnlist", "scene_list" };
				for (int kind = 0; kind < lists.length; kind++) {
					JSONArray array = json.optJSONArray(lists[kind]);
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						if (item == null) {
							continue;
						}
						switch (kind) {
						case 0:
							activity.parseZfDevice(item, devices);
							break;
						case 1:
							activity.parseDevice(item, devices);
							break;
						case 2:
							activity.parseIrDevice(item, devices);
							break;
						default:
							activity.parseSceneDevice(item, devices);
							break;
						}
					}
				}
				obj = devices;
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
		Message message = activity.addActionHandler.obtainMessage();
		message.what = activity.msgLoadList;
		message.arg1 = status;
		message.obj = obj;
		activity.addActionHandler.sendMessage(message);
	}
}
