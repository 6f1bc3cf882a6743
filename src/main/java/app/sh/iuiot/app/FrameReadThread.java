/*
 * Background thread that reads a stored audio file in 84-byte chunks, decodes each chunk with the
 * view's g711 codec and queues the result as an AudioFrame on the view's audio player. It needs
 * the view's audioRecorder to exist before it starts. It stops at end of file or at the first
 * exception, and closes the stream in either case.
 */
package app.sh.iuiot.app;

import com.beldevo.audio.AudioFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class FrameReadThread extends Thread {
	private final File file;
	final IPCVideoView view;

	FrameReadThread(IPCVideoView view, File file) {
		this.view = view;
		this.file = file;
	}

	@Override
	public void run() {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(this.file);
			if (this.view.audioRecorder.getMinBufferSize() <= 0) {
			}
			byte FRAME_LEN = 84;
			byte[] buffer = new byte[FRAME_LEN];
			System.out.println("=====FRAME_LEN===" + FRAME_LEN);

			while (true) {
				// The last read can return fewer than 84 bytes; dlen passes that count to decode,
				// so a short tail is still decoded and queued.
				int dlen = fis.read(buffer, 0, FRAME_LEN);
				if (dlen == -1) {
					break;
				}

				byte[] decoded = this.view.g711Codec.decode(buffer, dlen);
				System.out.println("======FRAME_LEN===" + FRAME_LEN + "=dlen===" + decoded.length);
				// Each frame is sized to the decoded length, so chunks of different lengths give
				// frames of matching sizes.
				AudioFrame frame = new AudioFrame(0, decoded.length, 0L);
				System.arraycopy(decoded, 0, frame.data, 0, decoded.length);
				this.view.audioRecorder.addFrame(frame);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
