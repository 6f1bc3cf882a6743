/*
 * Counts an audioPlayState attempt and posts 10006; VideoMessageHandler then retries onTalkClick,
 * or resets once the count exceeds three.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class TalkTimeoutTask extends TimerTask {
	final app.sh.iuiot.app.IPCVideoView2 view;

	TalkTimeoutTask(IPCVideoView2 view) {
		this.view = view;
	}

	@Override
	public void run() {
		++this.view.audioPlayState;
		if (this.view.handler != null) {
			this.view.handler.sendEmptyMessage(10006);
		}

	}
}
