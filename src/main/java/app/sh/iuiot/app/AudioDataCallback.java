/*
 * Hands each audio buffer from an AudioChannel sink to the video view's sendAudioData, passing the
 * whole array without its offset or length.
 */
package app.sh.iuiot.app;

import com.evbedor.network.AudioChannel;

class AudioDataCallback implements AudioChannel.AudioSink {
	final app.sh.iuiot.app.IPCVideoView2 view;

	AudioDataCallback(IPCVideoView2 view) {
		this.view = view;
	}

	@Override
	public void onAudioData(byte[] data, int offset, int length) {
		this.view.sendAudioData(data);
	}
}
