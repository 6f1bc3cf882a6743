/*
 * Runnable that takes one block of captured audio and passes it, together with the player's
 * current buffer, through speexCodec.processEcho. It then encodes the result with the view's g711
 * codec, plays the encoded bytes through the view and appends them to a record file on the storage
 * that selectRecordStorage returns. The view's shared audio player is created on first use and
 * started at 16000 Hz if it is not already playing. initSpeex runs before the codecs are used.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.utils.StorageCardUtil;
import app.sh.iuiot.utils.StorageObj;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

// 音频文件写入任务
class AudioFileWriter implements Runnable {
	final app.sh.iuiot.app.IPCVideoView view;
	private final byte[] data;
	private final int size;

	AudioFileWriter(
			final app.sh.iuiot.app.IPCVideoView view,
			final int size,
			final byte[] data) {
		this.view = view;
		this.size = size;
		this.data = data;
	}

	@Override
	public void run() {
		// The player lives on the view, so later runs reuse the instance created here.
		if (view.audioRecorder == null) view.audioRecorder = new com.beldevo.audio.AudioPlayer(0);
		if (!view.audioRecorder.isPlaying()) view.audioRecorder.initPlayback(16000, false, true);
		view.initSpeex();
		byte[] audio = view.audioRecorder.getBuffer();
		byte[] out = new byte[size];
		// With no player buffer, the echo step is skipped and out stays all zeros.
		if (audio != null) {
			view.speexCodec.processEcho(data, audio, out);
		}
		if (this.data != null) {
			// Example: if a player buffer exists, the size bytes of out are encoded; if not, data
			// is encoded at its own length.
			byte[] encoded = view.g711Codec.encode(audio != null ? out : data, audio != null ? out.length : data.length);
			if (encoded != null && encoded.length != 0) {
				this.view.playAudioPcm(encoded);
				// Storage is requested with the encoded length, and the write happens only when
				// the returned state is STATE_READY.
				StorageObj storage = StorageCardUtil.selectRecordStorage(this.view.getApplicationContext(), encoded.length);
				if (storage != null) {
					if (storage.getState() == StorageObj.STATE_READY) {
						File file = new File(storage.getPath());
						RandomAccessFile raf = null;
						try {
							raf = new RandomAccessFile(file, "rw");
							// Seeking to the current length makes each run append its block after
							// earlier ones instead of overwriting them.
							raf.seek(raf.length());
							raf.write(encoded);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (raf != null) {
								try {
									raf.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						return;
					}

					if (storage.getState() == StorageObj.STATE_NO_SPACE) {

					}
				}
			}
		}
	}
}
