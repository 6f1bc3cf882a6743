/*
 * Turns the server reply to a curtain type change into a 104 message for curtainHandler and rolls
 * back the door's type when the change fails. A transport status of 1 is replaced by the "status"
 * field of the JSON body. A body that cannot be parsed counts as status -1, and a failure without
 * text gets a default message. The outcome is also uploaded as a log entry.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a curtain type change; previousType is the type the door had before, used
 * to put it back on failure.
 */
class SetTypeCallback implements NetClient.ResponseCallback {
	final CurtainActivity activity;

	private final Door door;
	private final int previousType;

	SetTypeCallback(CurtainActivity activity, Door door, int previousType) {
		this.activity = activity;
		this.door = door;
		this.previousType = previousType;
	}

	@Override
	public void onResult(int status, String info) {

		// Without a handler nothing is parsed, logged or rolled back.
		if (activity.curtainHandler != null) {
			JSONObject json = null;
			if (status == 1) {
				try {
					json = new JSONObject(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (json != null) {
					// A reply of {"status":0} gives status 0 and the default failure text;
					// {"status":1} keeps info as the raw body.
					status = JSON.getInt(json, "status");
					if (status != 1) {
						info = "设置窗帘类型失败";
					}
				} else {
					status = -1;
					info = "设置窗帘类型失败";
				}
			} else {
				if (TextUtils.isEmpty(info)) {
					info = "设置窗帘类型失败";
				}
			}
			Log.uploadLog(activity.getApplicationContext(), CurtainActivity.class.getName(), "窗帘界面", "更改窗帘类型结果", "状态：" + status + ";信息：" + info);


			if (activity.curtainHandler != null) {
				Message msg = activity.curtainHandler.obtainMessage();
				// On success obj stays null, and ActivityHandler does not read it for a successful
				// 104.
				if (status != 1) {
					// Restore the previous type on failure
					door.setStatus1(previousType);
					msg.obj = info;

				}
				msg.arg1 = status;
				msg.what = 104;

				activity.curtainHandler.sendMessage(msg);
			}

		}
	}
}
