/*
 * Counts a tapeStopState attempt and posts 10007; VideoMessageHandler then retries cancelTape, or
 * resets once the count exceeds three.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class PlayTimeoutTask extends TimerTask {
	final app.sh.iuiot.app.IPCVideoView2 view;

	PlayTimeoutTask(IPCVideoView2 view) {
		this.view = view;
	}

	@Override
	public void run() {
		++this.view.tapeStopState;
		if (this.view.handler != null) {
			this.view.handler.sendEmptyMessage(10007);
		}

	}
}
