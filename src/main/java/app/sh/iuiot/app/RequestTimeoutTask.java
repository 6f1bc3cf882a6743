/*
 * Timer task that clears AuthoredActivity.busy and posts 261, which makes AuthoredHandler hide the
 * loading view and show a timeout dialog.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class RequestTimeoutTask extends TimerTask {

	final AuthoredActivity activity;

	RequestTimeoutTask(AuthoredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.busy = false;

		if (activity.authoredHandler != null)
			activity.authoredHandler.sendEmptyMessage(261);
	}

}
