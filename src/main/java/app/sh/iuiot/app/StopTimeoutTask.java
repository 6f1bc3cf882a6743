package app.sh.iuiot.app;

import java.util.TimerTask;

/**
 * Each tick counts a retry; message 10008 retries cancelPlayAudio or gives up.
 */
class StopTimeoutTask extends TimerTask {
	final app.sh.iuiot.app.IPCVideoView2 view;

	StopTimeoutTask(IPCVideoView2 view) {
		this.view = view;
	}

	@Override
	public void run() {
		++this.view.recordStatus;
		if (this.view.messageHandler != null) {
			this.view.messageHandler.sendEmptyMessage(10008);
		}

	}
}
