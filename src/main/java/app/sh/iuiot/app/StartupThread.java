/*
 * Stops the view's audio recorder and then releases its speex state, in that order, on a
 * background thread.
 */
package app.sh.iuiot.app;

class StartupThread extends Thread {
	final app.sh.iuiot.app.IPCVideoView view;

	StartupThread(app.sh.iuiot.app.IPCVideoView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.stopAudioRecorder();
		this.view.releaseSpeex();
	}
}
