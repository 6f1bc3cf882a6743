/*
 * Counts a playStopState attempt and posts 10008; VideoMessageHandler then retries
 * cancelPlayAudio, or resets once the count exceeds three.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class StopTimeoutTask extends TimerTask {
	final app.sh.iuiot.app.IPCVideoView2 view;

	StopTimeoutTask(IPCVideoView2 view) {
		this.view = view;
	}

	@Override
	public void run() {
		++this.view.playStopState;
		if (this.view.handler != null) {
			this.view.handler.sendEmptyMessage(10008);
		}

	}
}
