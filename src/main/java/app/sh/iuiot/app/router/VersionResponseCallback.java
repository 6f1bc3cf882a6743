/*
 * Handles the version-check response by parsing resultMsg as a JSON object. When resultCode is 1,
 * it stores the "s_version" string on the activity and posts message 274 to versionHandler, which
 * displays it.
 */
package app.sh.iuiot.app.router;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;

import org.json.JSONObject;
import org.json.JSONTokener;

class VersionResponseCallback implements NetClient.ResultCallback {
	final RouterManagerActivity activity;

	VersionResponseCallback(RouterManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, String resultMsg) {
		// Parsing happens before the resultCode check. Any failure is caught below and ignored,
		// leaving the shown version unchanged; this covers invalid JSON, a non-object value, or a
		// missing "s_version" key.
		try {
			JSONTokener tokener = new JSONTokener(resultMsg.toString().trim());
			JSONObject jsonObject = (JSONObject) tokener.nextValue();
			if (resultCode == 1) {
				// serverVersion is assigned before the message is sent, so the handler reads the
				// new value.
				activity.serverVersion = jsonObject.getString("s_version");
				Message handleMsg = activity.versionHandler.obtainMessage();
				handleMsg.what = 274;
				activity.versionHandler.sendMessage(handleMsg);
			}
		} catch (Exception e) {
		}
	}
}
