/*
 * Turns the server reply to a linked-action delete into a status code and message for the owner's
 * callback. When the reply's own status is 1, it also broadcasts a router request parcel named
 * with the action id.
 */
package app.sh.iuiot.app;

import android.content.Intent;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ActionDeleteResponder implements NetClient.ResultCallback {
	final ActionManager owner;
	final private int deviceId;
	private final int actionId;

	ActionDeleteResponder(ActionManager owner, int deviceId, int actionId) {
		this.owner = owner;
		this.deviceId = deviceId;
		this.actionId = actionId;
	}
	@Override
	public void onResult(int code, String msg) {
		Log.println("===status===" + code + "===msg===" + msg);
		// A transport code of 1 only means a reply arrived. The body's "status" field then decides
		// success, and a body that fails to parse counts as failure (0), which swaps in the fixed
		// message.
		if (code == 1) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (obj == null) {
				code = 0;
			} else {
				code = JSON.getInt(obj, "status");
			}

			if (code != 1) {// 出错了
				msg = "当前没有可以删除的联动动作";
			}
		} else {
			// For a transport code other than 1, the caller's message is kept unless it is null or
			// empty, in which case the same fixed text is used.
			if (msg == null || msg.length() == 0) {
				msg = "当前没有可以删除的联动动作";
			}
		}
		if (owner.callback != null) {
			owner.callback.onSceneDeleted(code, msg, 1);
		}
		// The broadcast goes out after the callback has been notified, and only when the final
		// code is 1.
		if (code == 1) {
			Log.println("===device_id====" + deviceId
					+ "==start_time=" + owner.startTime + ",=end_time="
					+ owner.endTime + "=week=" + owner.week);
			// The parcel name carries actionId, not deviceId.
			SceneParcel parcel = new SceneParcel('\u1027');
			parcel.setName("" + actionId);
			Intent intent = new Intent();
			intent.setAction("app.sh.iuiot.action_router_request");
			intent.putExtra("router_request_parcel", parcel);
			owner.context.sendBroadcast(intent);
		}

	}
}
