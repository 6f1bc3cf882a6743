package app.sh.iuiot.app;

import com.beldevo.audio.AudioFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Decodes the file in 84-byte chunks with g711Codec and queues each decoded chunk on audioPlayer
 * until end of file.
 */
class FileFeedThread extends Thread {

	private final File file;
	final IPCVideoView3 view;

	FileFeedThread(final IPCVideoView3 paramString, File paramIPCVideoView2) {
		this.view = paramString;
		this.file = paramIPCVideoView2;
	}

	@Override
	public void run() {
		FileInputStream localFileInputStream = null;
		try {
			localFileInputStream = new FileInputStream(this.file);
			if (this.view.audioPlayer.getMinBufferSize() <= 0)
				;
			byte[] arrayOfByte1 = new byte[84];
			System.out.println("=====FRAME_LEN===" + 84);
			while (true) {
				// The last read may return fewer than 84 bytes, so only k bytes are decoded. -1
				// ends the thread, and finally closes the stream.
				int k = localFileInputStream.read(arrayOfByte1, 0, 84);
				if (k == -1)
					return;
				byte[] arrayOfByte2 = this.view.g711Codec.decode(arrayOfByte1, k);
				System.out.println("======FRAME_LEN===" + 84 + "=dlen==="
						+ arrayOfByte2.length);
				AudioFrame localAudioFrame = new AudioFrame(0, arrayOfByte2.length, 0L);
				System.arraycopy(arrayOfByte2, 0, localAudioFrame.data, 0,
						arrayOfByte2.length);
				this.view.audioPlayer.addFrame(localAudioFrame);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			return;
		} finally {
			if (localFileInputStream != null)
				try {
					localFileInputStream.close();
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
				}
		}
	}
}
