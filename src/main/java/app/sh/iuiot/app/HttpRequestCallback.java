package app.sh.iuiot.app;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of a submit request: the transport code and then the reply's JSON "status". Status 1
 * goes to onSuccess, anything else (an unreadable reply counts as 500) to onFail.
 */
public abstract class HttpRequestCallback implements NetClient.ResultCallback {

	@Override
	public void onResult(int code, String msg) {
		if (code == 1) {
			try {
				code = JSON.getInt(new JSONObject(msg), "status");
			} catch (JSONException e) {
				e.printStackTrace();
				code = 500;
			}
		}
		if (code == 1) {
			onSuccess(code);
		} else {
			onFail(code);
		}
	}

	public abstract void onSuccess(int code);

	public abstract void onFail(int code);
}
