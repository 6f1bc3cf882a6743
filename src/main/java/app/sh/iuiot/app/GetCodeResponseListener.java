/*
 * Handles the reply to a verification-code request for unbinding. It turns the JSON "status" into
 * reStatus and picks a text for known failures. It then sends message 110 to the screen's handler,
 * with reStatus in arg1 and the text in obj.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class GetCodeResponseListener implements NetClient.ResponseListener {
	
	final UnbindCC activity;

	GetCodeResponseListener(UnbindCC unbindcc) {
		activity = unbindcc;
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
			// Code -1, which also covers an unparsable body, gets the resource failure text, and 0
			// and -3 get fixed texts. Any other code, 1 included, keeps the raw body as msg.
			if (reStatus == -1) {
				msg = activity.getString(R.string.register_get_code_faild);
			} else if (reStatus == 0) {
				msg = "没有绑定中控机或者没有绑定家庭";
			} else if (reStatus == -3) {
				msg = "今天的超过了5次解绑操作，请明天再试。";
			}

		} else {
			// For a transport failure, reStatus stays the transport status and only a blank msg is
			// replaced.
			if (null == msg || msg.trim().length() == 0)
				msg = activity.getString(R.string.register_get_code_faild);
		}

		Message message = activity.uiHandler.obtainMessage();
		message.what = 110;
		message.arg1 = reStatus;
		message.obj = msg;
		activity.uiHandler.sendMessage(message);

	}

}
