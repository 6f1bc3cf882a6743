package app.sh.iuiot.app;

import java.util.TimerTask;

/**
 * Timer tick that posts message 109. It does nothing while handler4 is null.
 */
class RefreshTimerTask extends TimerTask {
	final APPDeviceListActivity activity;

	RefreshTimerTask(APPDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.handler4 != null) {
			activity.handler4.sendEmptyMessage(109);
		}
	}
}
