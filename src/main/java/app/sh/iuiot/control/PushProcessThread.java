package app.sh.iuiot.control;

import android.content.Context;
import android.os.Bundle;

/**
 * Runs processCustomMessage so parsing, database work and the notification stay off the broadcast
 * thread.
 */
class PushProcessThread extends Thread {

	private final Context context;
	private final Bundle bundle;
	final PushReceiver receiver;
	
	PushProcessThread(PushReceiver receiver, Context context, Bundle bundle) {
		this.receiver = receiver;
		this.context = context;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		receiver.processCustomMessage(context, bundle);
	}
	
}
