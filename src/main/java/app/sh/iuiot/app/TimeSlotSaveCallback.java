/*
 * Handles the reply to saving a linkage start or end time. On success it stores the hour, minute
 * and label on the host, and broadcasts a router request parcel built from deviceSn, gangedId and
 * week. In every case it then reports the status and message to the host callback.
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

class TimeSlotSaveCallback implements NetClient.ResultCallback {
	final ActionManager host;
	private final String time;
	private final int hour;
	private final int minute;

	TimeSlotSaveCallback(final ActionManager host, final int hour,
			final int minute, final String time) {
		this.host = host;
		this.hour = hour;
		this.minute = minute;
		this.time = time;
	}

	@Override
	public void onResult(int status, String info) {

		String message = info;

		// A transport status of 1 is confirmed by the JSON status field. A body that does not
		// parse sets -1, and any result other than 1 replaces the message with save_faild.
		if (status == 1) {
			JSONObject json = null;
			try {
				json = new JSONObject(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json != null) {
				status = JSON.getInt(json, "status");
				Log.println("=status==" + status);
				if (status == 1) {
					// timeType 1 updates the start fields and any other value updates the end
					// fields; in both cases label takes the new time text.
					if (host.timeType == 1) {
						Log.println("===flag=1==");
						host.startHour = hour;
						host.startMinute = minute;
						host.label = time;
					} else {
						Log.println("===flag=0==");
						host.endHour = hour;
						host.endMinute = minute;
						host.label = time;
					}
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

		if (status == 1) {
			Log.println("===device_id====" + host.position + "==start_time=" + host.startTime + ",=end_time=" + host.endTime + "=week=" + host.week);
			String device_id = host.deviceSn;
			int ganged_id = host.gangedId;
			// The parcel name is "deviceSn,gangedId": serial ABC and id 7 give "ABC,7". Its status
			// is week cast to a byte.
			StringBuilder name = new StringBuilder();
			name.append(device_id);
			name.append(",").append(ganged_id);
			SceneParcel parcel = new SceneParcel('\u1026');
			parcel.setName(name.toString());
            parcel.setStatus((byte) host.week);
            Intent sendIntent = new Intent();
            sendIntent.setAction("app.sh.iuiot.action_router_request");
            sendIntent.putExtra("router_request_parcel", parcel);
            host.context.sendBroadcast(sendIntent);
		}

		if (host.callback != null) {
			host.callback.onDeviceUpdated(status, message, 1, time);
		}
	}

}
