/*
 * Turns the reply to a registration verification request into a what=112 message for
 * UserCenterPhoneNumber's handler. Any non-zero transport status leads to parsing, and every body
 * status, success 1 included, is replaced by a string resource. A transport status of 0 forwards
 * the raw message with arg1 0.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterVerifyCallback implements NetClient.ResponseCallback{
	final UserCenterPhoneNumber activity;
	
	RegisterVerifyCallback(UserCenterPhoneNumber activity){
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String msg) {
		if(activity.isFinishedOrDetached()){
			return;
		}
		
		Message message = activity.handler.obtainMessage();
		message.what = 112;
		// Example: a body status of -4 gives arg1 -4 and the code_no_matcher text. An unparsable
		// body gives arg1 0 with unknow_err, the same arg1 as a transport failure, so arg1 alone
		// cannot tell those two apart.
		if(status != 0){
			try{
				JSONObject json = new JSONObject(msg);
				int errCode = json.getInt("status");
				switch(errCode){
				case -6:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.repeat_register);
					break;
				case -5:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.error_password);
					break;
				case -4:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.code_no_matcher);
					break;
				case -3:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.register_timeout_verification_code);
					break;
				case -2:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.account_no_matcher);
					break;
				// A body status of 0 maps to database_exception, while the JSON-error path also
				// ends with arg1 0 but with different text.
				case 0:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.database_exception);
					break;
				case 1:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.update_finished);
					break;
				default:
					if(activity.isFinishedOrDetached()){
						return;
					}
					msg = activity.getString(R.string.unknow_err);
					break;
				}
				status = errCode;
			} catch (JSONException e) {
				e.printStackTrace();
				status = 0;
				if(activity.isFinishedOrDetached()){
					return;
				}
				msg = activity.getString(R.string.unknow_err);
			}
		}
		message.arg1 = status;
		message.obj = msg;
		if(!activity.isFinishedOrDetached()){
			activity.handler.sendMessage(message);
		}
	}

}
