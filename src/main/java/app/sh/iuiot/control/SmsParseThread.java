package app.sh.iuiot.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.gsm.SmsMessage;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads each PDU from an incoming SMS broadcast. For messages containing the sms_flag string, it
 * extracts the sender, the trimmed text, a formatted timestamp and a six-digit code, and sends
 * them as a Bundle to the receiver's handler with the receiver's messageWhat. Other messages are
 * only logged.
 */
class SmsParseThread extends Thread {
	final SMSReceiver receiver;
	private final Intent intent;
	private final Context context;
	
	SmsParseThread(SMSReceiver receiver, Intent intent, Context context){
		this.receiver = receiver;
		this.intent = intent;
		this.context = context;
	}
	
	public void run(){
		final Bundle bundle = intent.getExtras();
		Object[] smsObj = (Object[])bundle.get("pdus");
		for(Object obj : smsObj) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[])obj);
			final String sender = sms.getOriginatingAddress();
			String message = sms.getMessageBody();
			String code = "";
			String time = "";
			if(message != null && message.indexOf(this.context.getString(R.string.sms_flag)) > -1) {
				message = message.trim();
				Date d = new Date(sms.getTimestampMillis());
				final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				time = df.format(d);
				
				//截取短信中6位数验证码
				Matcher matcher = Pattern.compile("\\d{6}").matcher(message);
				// The first run of six digits is taken: in "code 1234567" the match is 123456, and
				// a message with only five digits leaves code empty.
				if(matcher.find()) {
					code = matcher.group();
					Log.println("====find=code2===" + code);
				}
				
				// The code is kept only if InputeValidate.isNumeric accepts it and it is exactly
				// six characters long; otherwise it is cleared to an empty string.
				if(!InputeValidate.isNumeric(code) || code.length() != 6) {
					code = "";
				}
				
				Log.println("mResponse==" + receiver.listener + "===mobile===" + sender + "====time===" + time + "====content====" + message + "===code2===" + code);
				// Returning here ends run, so when the handler is null, PDUs after this one are
				// not processed.
				if(receiver.handler == null) {
					return;
				}
				Message msg = receiver.handler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("mobile", sender);
				data.putString("content", message);
				data.putString("code2", code);
				data.putString("time", time);
				msg.what = receiver.messageWhat;
				msg.setData(data);
				receiver.handler.sendMessage(msg);
			}
			Log.println("mobile===" + sender + "====time===" + time + "====content====" + message + "===code===" + code);
		}
	}
	
}
