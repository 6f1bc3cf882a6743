/*
 * Watches incoming SMS broadcasts and parses each one on a new SmsParseThread, so the receiver
 * returns at once. The constructor builds the handler before any message can arrive. A null action
 * throws and is caught, like any other failure here.
 */
package app.sh.iuiot.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class SMSReceiver extends BroadcastReceiver {
	public static final int maxRetries = 6;
	final int messageWhat = 274;
	SmsListener listener;
	/**
	 * 消息处理器
	 */
	Handler handler;
	
	public SMSReceiver(SmsListener listener) {
		this.listener = listener;
		handler = new SmsMessageHandler(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				new SmsParseThread(this, intent, context).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface SmsListener {
		public void onSmsReceived(
				String phone, String content, String code, String time);
	}
}
