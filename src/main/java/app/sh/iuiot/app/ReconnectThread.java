/*
 * Stops the view's video recording on a background thread, but only if a player exists and is
 * recording.
 */
package app.sh.iuiot.app;

class ReconnectThread extends Thread {
	final app.sh.iuiot.app.IPCVideoView view;

	ReconnectThread(app.sh.iuiot.app.IPCVideoView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (this.view.videoPlayer != null && this.view.videoPlayer.isRecording()) {
			this.view.videoPlayer.stopRecording();
		}

	}
}
