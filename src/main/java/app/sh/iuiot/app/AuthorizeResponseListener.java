/*
 * Handles the server reply to switching "allow others to authorize" on or off. It clears the
 * activity's busy flag and reads the JSON status. On success it stores the requested value in the
 * local user table. It then posts message 104 to the user-center handler, with the status in arg1,
 * the requested value as 1 or 0 in arg2, and a text in obj.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class AuthorizeResponseListener implements NetClient.ResponseListener {
	
	final UserCenterActivity activity;
	private final boolean authorize;

	AuthorizeResponseListener(UserCenterActivity activity, boolean authorize) {
		this.activity = activity;
		this.authorize = authorize;
	}

	@Override
	public void onResult(int status, String msg) {

		// busy is cleared before any parsing, so ToggleClickListener stops rejecting toggles
		// whatever the outcome.
		activity.busy = false;
		if (status == 1) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An unparsable body becomes status -1, and a parsed one takes its "status" field. The
			// server text is then dropped, so the default branch below fills in its fixed failure
			// text.
			if (null == jsonObj)
				status = -1;
			else
				status = JSON.getInt(jsonObj, "status");
			msg = null;
		}

		switch (status) {
		case 1: {
			msg = "设置是否允许他人授权成功";

			if (null != activity.userInfo) {
				if (null != activity.userTable) {
					// The local flag is written only when both the user info and its table exist;
					// otherwise the server change stands but nothing is saved here.
					activity.userInfo.setAllowGranted(activity.userTable.getDatabase3(),
							UserInfo.userId, authorize);
				}
			}
		}
			break;

		default: {
			if (TextUtils.isEmpty(msg)) {
				msg = "设置是否允许他人授权失败";
			}
		}
			break;
		}

		if (activity.userCenterHandler != null) {
			Message message = activity.userCenterHandler.obtainMessage();
			message.what = 104;
			message.arg1 = status;
			// arg2 carries the requested state so that, on failure, the handler can set the switch
			// back to the opposite value.
			message.arg2 = authorize ? 1 : 0;
			message.obj = msg;

			if (activity.userCenterHandler != null) {
				activity.userCenterHandler.sendMessage(message);
			}
		}
	}
}
