/*
 * Timer task that clears the view's isBusy flag, ending the busy state that UpgradeCallback sets.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class UpgradeFlagResetTask extends TimerTask {
	final app.sh.iuiot.app.IPCVideoView2 view;

	UpgradeFlagResetTask(IPCVideoView2 view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.isBusy = false;
	}
}
