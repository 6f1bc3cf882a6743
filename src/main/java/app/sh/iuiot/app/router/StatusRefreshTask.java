/*
 * Timer task whose each run calls sendInitRequest on the Timer's own thread, not the UI thread.
 */
package app.sh.iuiot.app.router;

import java.util.TimerTask;

class StatusRefreshTask extends TimerTask {
	final RouterStatusActivity activity;

	StatusRefreshTask(RouterStatusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.sendInitRequest();
	}
}
