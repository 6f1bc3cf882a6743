/*
 * Callback for the change-password request, with the same JSON flow as the profile-change client
 * but no finishing checks. Server status 0 maps to change_faild and -2 to old_pwd_not_correct. The
 * result goes to activity.handler as message 1, with arg1 the status and obj the text.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordClient implements NetClient.ResponseCallback {

	final UserCenterChangePassword activity;

	ChangePasswordClient(UserCenterChangePassword activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String msg) {
		Log.println("=====change_name_client==status==" + status
				+ "=msg=" + msg);
		Message message = activity.handler.obtainMessage();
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
				status = JSON
						.getInt(json, "status");
				if (status != 1) {
					// Any other non-1 server status keeps msg as the raw reply body.
					if (status == 0) {
						msg = activity
								.getString(R.string.change_faild);
					} else if (status == -2) {
						msg = activity
								.getString(R.string.old_pwd_not_correct);
					}
				}
			}
		}
		message.what = 1;
		message.arg1 = status;
		message.obj = msg;
		activity.handler.sendMessage(message);
	}

}
