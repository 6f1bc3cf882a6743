/*
 * Network callback for a profile-change request that turns the raw (status, msg) reply into
 * message 1 for activity.handler. arg1 carries the final status and obj the text to show. A
 * transport status of 1 means the body is JSON whose own "status" field decides success. A parse
 * failure or a non-1 server status becomes the change_faild text.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeNameClient implements NetClient.ResponseCallback {

	final UserCenterChangeActivity activity;

	ChangeNameClient(UserCenterChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String msg) {
		Log.println("=====change_name_client==status==" + status
				+ "=msg=" + msg);
		// The reply can arrive while the activity is closing; nothing is sent then, and later
		// checks repeat this test.
		if (activity.isFinishing()) {
			return;
		}
		Message message = activity.handler.obtainMessage();
		// Example: transport status 1 with body {"status":0} gives arg1 0 and change_faild. With
		// {"status":1} it gives arg1 1, and obj stays the raw body.
		if (status == 1) {									

			JSONObject json = null;
			try {
				json = new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				status = 0;
				msg = activity.getString(R.string.change_faild);
			}
			if (json != null) {
				status = JSON.getInt(json,
						"status");
				if (status != 1) {
					if (activity.isFinishing()) {
						return;
					}
					msg = activity
							.getString(R.string.change_faild);
				}
			}
		} else if (TextUtils.isEmpty(msg)) {
			if (activity.isFinishing()) {
				return;
			}
			msg = activity.getString(R.string.change_faild);
		}
		message.what = 1;
		message.arg1 = status;
		message.obj = msg;
		if (activity.handler != null && !activity.isFinishing()) {
			activity.handler.sendMessage(message);
		}
	}

}
