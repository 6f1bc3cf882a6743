/*
 * Stops IPCVideoView3 audio playback and then releases its Speex codec on a background thread.
 */
package app.sh.iuiot.app;

class StartupThread2 extends Thread {
	final IPCVideoView3 view;
	
	StartupThread2(final IPCVideoView3 view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.stopAudioPlayback();
		this.view.releaseSpeexCodec();
	}
}
