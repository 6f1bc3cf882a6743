/*
 * Turns a NetClient reply for one AthorizationActivity item into a status code, sets the item's
 * enabled flag and re-sorts the list on success.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a cancel-authorization request and reports the outcome to authorizationHandler as
 * message 259.
 */
class AuthorizationResultCallback implements NetClient.ResponseCallback {

	final AthorizationActivity activity;
	private final AuthorizatedItem item;

	AuthorizationResultCallback(AthorizationActivity activity,
			AuthorizatedItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onResponse(int result_code, String result) {

		// A transport code of 1 is replaced by the JSON "status" field. An unparsable body becomes
		// -1, so a body of "oops" ends as "status:-1,取消授权失败".
		if (result_code == 1) {
			JSONObject json_result = null;
			try {
				json_result = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			result_code = json_result != null ? JSON.getInt(json_result,
					"status") : -1;

		}

		// Success disables the item and re-sorts the list; any other code re-enables it, and a
		// null item is skipped either way.
		if (result_code == 1) {
			if (item != null)
				item.setEnabled(false);
			activity.sortItems();
		} else if (item != null)
			item.setEnabled(true);

		// Codes 1, -1 and -8 get fixed texts. Other codes keep the raw reply body, and only an
		// empty body falls back to the generic "授权失败" text.
		switch (result_code) {
		case 1:
			result = "status:" + result_code + ",取消授权成功";
			break;

		case -1:
			result = "status:" + result_code + ",取消授权失败";
			break;

		case -8:
			result = "status:" + result_code + "，授权失败，你对同一账号操作次数超过了今天额度";
			break;

		default:
			break;
		}

		if (TextUtils.isEmpty(result))
			result = "status:" + result_code + "，授权失败";

		// busy is cleared on every outcome, even when authorizationHandler is null.
		activity.busy = false;
		if (activity.authorizationHandler != null) {
			Message message = activity.authorizationHandler.obtainMessage();
			message.what = 259;
			message.arg1 = result_code;
			message.obj = result;
			if (activity.authorizationHandler != null)
				activity.authorizationHandler.sendMessage(message);
		}

	}
}
