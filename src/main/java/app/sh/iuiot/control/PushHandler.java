/*
 * Turns messages into broadcasts on the thread whose looper this handler is bound to, so worker
 * threads can hand it finished intents to send.
 */
package app.sh.iuiot.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class PushHandler extends Handler {

	private final Context context;
	final PushReceiver receiver;
	
	PushHandler(PushReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 100:{
				Intent pushDataIntent = (Intent)msg.obj;
				// A message with what 100 but no intent is dropped; other codes are ignored.
				if (pushDataIntent != null) {
					context.sendBroadcast(pushDataIntent);
				}				
				break;
			}
			default:
				break;
		}
	}
}
