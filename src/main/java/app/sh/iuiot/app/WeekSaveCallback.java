/*
 * Handles the reply to saving a linkage's weekdays. On success it stores the week value and its
 * text on the host. It uploads a log and reports to the host callback, and on success then
 * broadcasts a router request parcel carrying the week.
 */
package app.sh.iuiot.app;

import android.content.Intent;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class WeekSaveCallback implements NetClient.ResultCallback {
	private final int week;
	private final String weekText;
	final ActionManager host;

	WeekSaveCallback(final ActionManager host, final String weekText,
			final int week) {
		this.host = host;
		this.weekText = weekText;
		this.week = week;
	}

	@Override
	public void onResult(int status, String info) {

		String message = info;

		// The JSON status field decides success, and a body that does not parse gives -1. A
		// failure after a reply uses save_faild; a transport failure keeps its info unless that
		// info is empty.
		if (status == 1) {
			JSONObject json = null;
			try {
				json = new JSONObject(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json != null) {
				status = JSON.getInt(json, "status");
				if (status == 1) {
					host.label = weekText;
					host.week = week;
				}
			} else {
				status = -1;
			}

			if (status != 1) {
				message = host.context.getString(R.string.save_faild);
			}

		} else if (info == null || info.length() == 0) {
			message = host.context.getString(R.string.save_faild);
		}

		// The log reads host.week, which is updated only on success, so after a failure it shows
		// the previous week rather than the one that was tried.
		Log.uploadLog(
				host.context.getApplicationContext(),
				host.context.getClass().getName(), "联动设置界面", "保存联动设置的星期结果",
				"profile:" + host.profileId + ";week:"
						+ host.week + ";状态：" + status + ";信息："
						+ message);

		if (host.callback != null) {
			host.callback.onDeviceUpdated(status, message, 1, weekText);
		}
		if (status == 1) {
			Log.println("===device_id====" + host.position + "==start_time=" + host.startTime + ",=end_time=" + host.endTime + "=week=" + host.week);
			StringBuilder name = new StringBuilder();
			name.append(host.deviceSn);
			name.append(",").append(host.gangedId);
			SceneParcel parcel = new SceneParcel('\u1026');
			parcel.setName(name.toString());
			// The week is cast to a byte, so only its low 8 bits reach the parcel: 3 stays 3,
			// while 256 would become 0.
			parcel.setStatus((byte) host.week);
			Intent sendIntent = new Intent();
			sendIntent.setAction("app.sh.iuiot.action_router_request");
			sendIntent.putExtra("router_request_parcel", parcel);
			host.context.sendBroadcast(sendIntent);
		}
	}

}
