/*
 * For message 274, passes the SMS fields carried in the message Bundle to SMSReceiver's listener
 * on this handler's thread. Nothing happens when no listener is set, and other codes are ignored.
 */
package app.sh.iuiot.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SmsMessageHandler extends Handler {
	final SMSReceiver receiver;
	
	SmsMessageHandler(SMSReceiver receiver){
		this.receiver = receiver;
	}
	
	public void handleMessage(Message msg) {
		 switch (msg.what) {
		 case 274:
		 	SMSReceiver.SmsListener response = receiver.listener;
		 	if(response != null) {
		 		final Bundle data = msg.getData();
		 		if(data != null) {
			 		final String mobile = data.getString("mobile");
			 		final String content = data.getString("content");
			 		// The code is read from the key code2, which is the key SmsParseThread writes
			 		// it under.
			 		final String code = data.getString("code2");
		 			final String time = data.getString("time");
			 		response.onSmsReceived(mobile, content, code, time);
		 		}
		 	}
			 break;
		 }
	 }
 
}
