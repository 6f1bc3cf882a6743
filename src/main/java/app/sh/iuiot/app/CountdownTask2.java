package app.sh.iuiot.app;

import java.util.TimerTask;

/**
 * Runs on the timer thread. It decrements remainingSeconds and leaves the UI update to the handler via
 * message 110.
 */
class CountdownTask2 extends TimerTask {

	final UserCenterPhoneNumber activity;

	CountdownTask2(UserCenterPhoneNumber activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.remainingSeconds--;
		activity.handler.sendEmptyMessage(110);

	}

}
