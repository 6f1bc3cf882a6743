package app.sh.iuiot.app;

import java.util.TimerTask;

/**
 * Timer tick that posts message 109. It does nothing while listHandler is null.
 */
class RefreshTimerTask extends TimerTask {
	final APPDeviceListActivity activity;

	RefreshTimerTask(APPDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.listHandler != null) {
			activity.listHandler.sendEmptyMessage(109);
		}
	}
}
