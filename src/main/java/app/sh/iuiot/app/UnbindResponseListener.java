/*
 * Handles the unbind reply by mapping the JSON "status" to a fixed message. It sends 112 to the
 * screen's handler, with the status in arg1 and the text in obj; the handler clears local binding
 * data when the status is 1.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class UnbindResponseListener implements NetClient.ResponseListener {

	final UnbindCC activity;

	UnbindResponseListener(UnbindCC activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String msg) {

		int reStatus = status;

		if (status == 1) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObj != null) {
				reStatus = JSON.getInt(jsonObj, "status");
			} else {
				reStatus = -1;
			}
			// Code 1 is success, -1 is bad parameters (also an unparsable body), -2 is a wrong
			// code and -3 is an expired code. Any other code gets the generic failure text.
			switch (reStatus) {
			case 1:
				msg = "解除绑定中控机成功";
				break;
			case -1:
				msg = "解除绑定中控机失败：参数不对";
				break;
			case -2:
				msg = "解除绑定中控机失败：验证码不对";
				break;
			case -3:
				msg = "解除绑定中控机失败：验证码超时";
				break;
			default:
				msg = "解除绑定中控机失败";
				break;
			}
		} else {
			// For a transport failure, reStatus keeps the transport status and only blank text is
			// replaced.
			if (null == msg || msg.trim().length() == 0)
				msg = "解除绑定中控机失败";
		}

		Message message = activity.uiHandler.obtainMessage();
		message.what = 112;
		message.arg1 = reStatus;
		message.obj = msg;
		activity.uiHandler.sendMessage(message);

	}
}
