package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class RoleAddResponseListener implements NetClient.ResultCallback {
	final RoleActivity activity;

	RoleAddResponseListener(RoleActivity roleactivity) {
		activity = roleactivity;
	}

	/**
	 * After a successful request, the JSON status picks the success or failure text. Unparseable
	 * JSON keeps the raw response as the message.
	 */
	@Override
	public void onResult(int i, String s) {
		if (i == 1) {
			JSONObject json;
			try {
				json = new JSONObject(s);
			} catch (JSONException e) {
				e.printStackTrace();
				json = null;
			}
			if (json != null) {
				i = JSON.getInt(json, "status");
				if (i == 1)
					s = activity.getString(R.string.add_success);
				else
					s = activity.getString(R.string.add_faild);
			}
		} else if (s == null || s.length() == 0) {
			s = activity.getString(R.string.add_faild);
		}
		if (activity.handler != null) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 100;
			// arg1 carries the parsed status when the JSON parsed, otherwise the original code.
			msg.arg1 = i;
			msg.obj = s;
			activity.handler.sendMessage(msg);
		}
	}
}
