/*
 * Handles the server reply to deleting a linkage action. It reads the real status from the JSON
 * body, puts in a localized failure text when needed, uploads a log entry, and then reports the
 * status and text to the host's callback.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteProfileCallback implements NetClient.ResultCallback {
	private final ProfilesAction profilesAction;
	final ActionManager host;

	DeleteProfileCallback(final ActionManager host,
			final ProfilesAction profilesAction) {
		this.host = host;
		this.profilesAction = profilesAction;
	}

	@Override
	public void onResult(int status, String info) {

		Log.println("===status===" + status + "===msg===" + info);
		// A transport status of 1 only means a reply arrived. The JSON "status" field decides
		// success, and a body that does not parse counts as 0.
		if (status == 1) {
			JSONObject json = null;
			try {
				json = new JSONObject(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			status = json == null ? 0 : JSON
					.getInt(json, "status");
			if (status != 1) {
				info = host.context.getString(R.string.delete_faild);
			}

		} else if (info == null || info.length() == 0) {
			info = host.context.getString(R.string.delete_faild);
		}

		Log.uploadLog(host.context.getApplicationContext(),
				host.context.getClass().getName(), "联动设置界面", "删除联动动作结果",
				"action:" + profilesAction.getAction() + ";状态：" + status
						+ ";信息：" + info);

		if (host.callback != null) {
			host.callback.onDeviceChanged(status, info, profilesAction);
		}
	}
}
