/*
 * Parses the camera address reply and passes the outcome to the view's UI handler as message 274.
 * When the request succeeds and the reply status is 1, it stores the outside and inside IP and
 * ports on the view. In every other case arg1 carries the failing code and obj carries a message
 * text.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class IpAddressCallback implements NetClient.RequestCallback {
	final app.sh.iuiot.app.IPCVideoView view;

	IpAddressCallback(app.sh.iuiot.app.IPCVideoView view) {
		this.view = view;
	}

	@Override
	public void onResult(int code, String msg) {
		System.out.println("==request_get_ipc_address_and_port=msg=" + msg);
		JSONObject json;
		if (code == 1) {
			try {
				json = new JSONObject(msg);
				if (json != null) {
					// From here code holds the reply's status instead of the request code, and
					// that status becomes arg1.
					code = JSON.getInt(json, "status");
					if (code == 1) {
						this.view.outsideIp = JSON.getString(json, "ip_outside");
						this.view.outsideDataPort = JSON.getInt(json, "dk1");
						this.view.outsideControlPort = JSON.getInt(json, "dk2");
						this.view.insideIp = JSON.getString(json, "ip_inside");
						// The inside ports are read from the same dk1 and dk2 keys as the outside
						// ports.
						this.view.insideDataPort = JSON.getInt(json, "dk1");
						this.view.insideControlPort = JSON.getInt(json, "dk2");
					} else {
						// Example: request code 1 with status 0 sends arg1 0 together with this
						// text, which the handler then shows.
						msg = "获取摄像机IP失败";
					}
				} else {
					msg = "获取摄像机IP失败";
					code = -1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg = "获取摄像机IP失败";
				code = -1;
			}
		} else if (msg == null || msg.trim()
				.length() == 0) {
			msg = "获取摄像机IP失败";
		}

		try {
			if (this.view.uiHandler != null) {
				Message message = this.view.uiHandler.obtainMessage();
				message.arg1 = code;
				message.obj = msg;
				message.what = 274;
				if (this.view.uiHandler != null) {
					this.view.uiHandler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
