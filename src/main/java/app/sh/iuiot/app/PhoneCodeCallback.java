/*
 * Turns the reply to a phone-code request into a what=111 message for UserCenterPhoneNumber's
 * handler. For transport status 1, the body's status becomes arg1 and each non-1 value is replaced
 * by its string resource; 1 keeps the raw body text. A body that cannot be parsed or lacks status
 * gives arg1 0 with register_get_code_faild. Any other transport status is forwarded with its
 * message unchanged.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneCodeCallback implements NetClient.ResponseCallback{
	final UserCenterPhoneNumber activity;
	PhoneCodeCallback(UserCenterPhoneNumber activity){
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String msg) {
		if(activity.isFinishedOrDetached()){
			return;
		}
		Message message = activity.handler.obtainMessage();
		switch(status){
		case 1:
			try {
				JSONObject json = new JSONObject(msg);
				// getInt throws JSONException when status is missing or not a number, which sends
				// control to the catch below.
				int state = json.getInt("status");
				switch(state){
				case -6:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.repeat_register);
					break;
				case -3:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.five_more_time);
					break;
				case -2:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.account_and_pnumber_no_matcher);
					break;
				case -1:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.no_phone_number);
					break;
				case 1:
					break;
				default:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.register_get_code_faild);
					break;
				}
				// Example: a body whose status is -3 yields arg1 -3 and the five_more_time text.
				status = state;
			} catch (JSONException e) {
				e.printStackTrace();
				status = 0;
				if(activity.isFinishedOrDetached()){
					return;
				}
				msg = activity.getString(R.string.register_get_code_faild);
			}
			break;
		}
		message.what = 111;
		message.arg1 = status;
		message.obj = msg;
		if(!activity.isFinishedOrDetached()){
			activity.handler.sendMessage(message);
			// Logs only when the message was actually sent.
			Log.println("status===" + status + "===msg==" + msg);
		}
	}

}
