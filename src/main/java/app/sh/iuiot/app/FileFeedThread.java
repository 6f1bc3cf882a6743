/*
 * Feeds a file's audio to IPCVideoView3's player on its own thread: it reads 84-byte chunks,
 * decodes each with view.g711Codec, wraps the output in an AudioFrame and queues it with
 * audioPlayer.addFrame until end of file.
 */
package app.sh.iuiot.app;

import com.beldevo.audio.AudioFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class FileFeedThread extends Thread {

	private final File file;
	final IPCVideoView3 view;

	FileFeedThread(final IPCVideoView3 view, File file) {
		this.view = view;
		this.file = file;
	}

	@Override
	public void run() {
		FileInputStream input = null;
		try {
			input = new FileInputStream(this.file);
			if (this.view.audioPlayer.getMinBufferSize() <= 0)
				;
			// The one buffer is reused for every read, so each chunk overwrites the previous one.
			byte[] encoded = new byte[84];
			System.out.println("=====FRAME_LEN===" + 84);
			while (true) {
				// The last read may return fewer than 84 bytes, so only count bytes are decoded. -1
				// ends the thread, and finally closes the stream.
				int count = input.read(encoded, 0, 84);
				if (count == -1)
					return;
				byte[] decoded = this.view.g711Codec.decode(encoded, count);
				System.out.println("======FRAME_LEN===" + 84 + "=dlen==="
						+ decoded.length);
				AudioFrame frame = new AudioFrame(0, decoded.length, 0L);
				System.arraycopy(decoded, 0, frame.data, 0,
						decoded.length);
				this.view.audioPlayer.addFrame(frame);
			}
		} catch (Exception e) {
			// Any failure opening, reading, decoding or queueing ends the feed after its trace
			// prints.
			e.printStackTrace();
			return;
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
