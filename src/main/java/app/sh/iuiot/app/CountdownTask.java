/*
 * Timer tick for the unbind screen: each run lowers remainingSeconds by one on the timer thread
 * and sends message 111, so UnbindHandler redraws or stops the countdown.
 */
package app.sh.iuiot.app;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

	final UnbindCC activity;

	CountdownTask(UnbindCC activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.remainingSeconds -= 1;

		Message msg = activity.uiHandler.obtainMessage();
		msg.what = 111;
		activity.uiHandler.sendMessage(msg);
	}

}
