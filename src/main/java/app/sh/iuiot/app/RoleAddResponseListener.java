/*
 * Turns the reply to an add-role request into a result text and posts it to the role screen's
 * handler as message 100, with the final status in arg1.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class RoleAddResponseListener implements NetClient.ResultCallback {
	final RoleActivity activity;

	RoleAddResponseListener(RoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message) {
		// Status 1 only means a body arrived and its JSON status then decides the text; an
		// unparseable body keeps status 1 and its raw text.
		if (status == 1) {
			JSONObject json;
			try {
				json = new JSONObject(message);
			} catch (JSONException e) {
				e.printStackTrace();
				json = null;
			}
			if (json != null) {
				status = JSON.getInt(json, "status");
				if (status == 1)
					message = activity.getString(R.string.add_success);
				else
					message = activity.getString(R.string.add_faild);
			}
		} else if (message == null || message.length() == 0) {
			message = activity.getString(R.string.add_faild);
		}
		if (activity.handler != null) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 100;
			msg.arg1 = status;
			msg.obj = message;
			activity.handler.sendMessage(msg);
		}
	}
}
