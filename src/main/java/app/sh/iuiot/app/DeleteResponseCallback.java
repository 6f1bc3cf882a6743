/*
 * Reads the JSON status of a delete reply, removes the checked users from items on success, clears
 * busy and posts MSG_REMOVE with the text.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the delete reply. It updates the local list and posts 259 to authoredHandler.
 */
class DeleteResponseCallback implements NetClient.ResponseCallback {

	final AuthoredActivity activity;

	DeleteResponseCallback(AuthoredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(int result_code, String result) {
		// Transport success is replaced by the JSON status field, and an unparsable body yields
		// -1.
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

		switch (result_code) {
		case 1:
			result = "删除成功";
			// Removes every item whose isAutoLogin flag is set, which are the checked rows. The
			// index advances only when nothing was removed, so adjacent checked rows are not
			// skipped. The lock is the same class lock the other list-walking threads take.
			if (activity.items != null)
				synchronized (AuthoredActivity.class) {
					int i = 0;
					while (i < activity.items.size()) {
						if (activity.items.get(i).isAutoLogin()) {
							activity.items.remove(i);
							continue;
						}
						++i;
					}
				}
			break;

		case -1:
			result = result_code + ",删除失败";
			break;

		default:
			break;
		}

		// For codes other than 1 and -1 the raw reply is kept. Only an empty reply becomes a text
		// such as "-5删除失败".
		if (TextUtils.isEmpty(result))
			result = result_code + "删除失败";
		activity.busy = false;
		if (activity.authoredHandler != null) {
			Message message = activity.authoredHandler.obtainMessage();
			message.what = activity.MSG_REMOVE;
			message.arg1 = result_code;
			message.obj = result;
			if (activity.authoredHandler != null)
				activity.authoredHandler.sendMessage(message);
		}
	}
}
