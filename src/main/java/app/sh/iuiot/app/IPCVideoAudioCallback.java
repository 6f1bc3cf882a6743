/*
 * Forwards captured audio to tapeClient. Each buffer that is non-null with a non-zero array length
 * is wrapped in a DataBuffer along with its offset and length, then queued. Audio is dropped while
 * tapeClient is null.
 */
package app.sh.iuiot.app;

import com.evbedor.network.AudioChannel;
import com.evbedor.network.DataBuffer;

class IPCVideoAudioCallback implements AudioChannel.AudioSink {
    final IPCVideoView videoView;

    IPCVideoAudioCallback(IPCVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onAudioData(byte[] buffer, int offset, int length) {
        System.out.println("==on_capture_audio==buffer=" + buffer);
        if ((buffer != null) && (buffer.length > 0)) {
            System.out.println("==on_capture_audio==buffer=" + buffer.length);
            if (videoView.tapeClient != null) {
                DataBuffer dataBuffer = new DataBuffer(buffer, offset, length);
                videoView.tapeClient.enqueueFrame(dataBuffer);
            }
        }
    }
}
