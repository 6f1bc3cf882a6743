/*
 * Turns the reply to a change-name request into a what=1 message for the signature screen's
 * handler, with the result status in arg1 and text in obj. For a transport status of 1 the body is
 * parsed: its own status replaces arg1, and any value but 1 swaps the text for change_faild. A
 * body that fails to parse keeps the transport status and raw text.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeNameCallback implements NetClient.ResponseCallback{
	final UserCenterSignatureActivity activity;
	
	ChangeNameCallback(UserCenterSignatureActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String msg) {
		Log.println("=====change_name_client==status==" + status + "=msg=" + msg);
		// The activity is checked again before each getString and before sending, so strings and
		// the handler are used only while it is live.
		if(activity.isFinishedOrDetached()){
			return;
		}
		Message message = activity.handler.obtainMessage();
		if(status == 1){
			JSONObject json = null;
			try {
				json = new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(json != null){
				int state = JSON.getInt(json, "status");
				switch(state){
				case 1:
					break;
				default:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.change_faild);
					break;
				}
				status = state;
			}
		}
		message.what = 1;
		message.arg1 = status;
		message.obj = msg;
		if(!activity.isFinishedOrDetached()){
			activity.handler.sendMessage(message);
		}
	}

}
