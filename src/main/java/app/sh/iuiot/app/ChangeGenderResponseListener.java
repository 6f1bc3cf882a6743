/*
 * Handles the reply to a gender change and clears the activity's busy flag first. When the
 * server's JSON "status" is 1, it saves the chosen gender to the local user table. Otherwise it
 * shows a failure tip on the UI thread through a small runnable.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeGenderResponseListener implements NetClient.ResponseListener {
	
	final UserCenterActivity activity;

	ChangeGenderResponseListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String msg) {
		
		Log.println("=====change_name_client==status==" + status + "=msg=" + msg);

		activity.busy = false;

		if (status == 1) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// If the body does not parse as JSON, neither branch runs and no tip is shown.
			if (null != jsonObj) {
				int userStatus = JSON.getInt(jsonObj, "status");
				// Saving needs user info and an open table. The value written is activity.gender,
				// the index picked in the dialog, cast to a byte.
				if (userStatus == 1) {// 保存数据库
					if (null != activity.userInfo && activity.userTable != null
							&& activity.userTable.isDatabaseOpen()) {
						activity.userInfo.updateSex(activity.userInfo.loadUserId(),
								(byte) activity.gender, activity.userTable.getDatabase3());
					}
				} else {

					if (!activity.isFinishing()) {
						activity.runOnUiThread(new ChangeGenderFailRunnable(this));
					}
				}
			}
		} else {

			if (!activity.isFinishing()) {
				// A transport failure shows the fixed text, plus a comma and the server text when
				// that text is not empty. isFinishing is checked here and again in the runnable,
				// since the activity may finish before the UI thread runs it.
				msg = new StringBuilder("修改性别失败").append(TextUtils.isEmpty(msg)? "":","+msg)
						.toString();
				activity.runOnUiThread(new ShowErrorRunnable(this, msg));
			}
		}
	}
}
