/*
 * Captures the current frame of the player port as a JPEG on its own thread. It reads the picture
 * size, asks GlobalDefine for a capture path sized for the buffer, fetches the JPEG into that
 * buffer and writes it to the file. It then broadcasts a media scan for the new file. Any
 * exception is printed and the snapshot is skipped.
 */
package app.sh.iuiot.app.playback;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evbedor.network.GlobalDefine;

import java.io.File;
import java.io.FileOutputStream;

import org.MediaPlayer.PlayM4.Player;

class SnapshotThread extends Thread {

	final HCMainActivity activity;

	SnapshotThread(HCMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Player.MPInteger hPicWidth = new Player.MPInteger();
			Player.MPInteger hPicHeight = new Player.MPInteger();
			if (Player.getInstance().getPictureSize(activity.playPort, hPicWidth, hPicHeight)) {
				// The buffer allows five bytes per pixel; for example, a 1280 by 720 picture gives
				// 4,608,000 bytes.
				int maxLen = hPicWidth.value * 5 * hPicHeight.value;
				String fileName = GlobalDefine.findCaptureImagePath(activity, maxLen);
				// A null path or the noMemoryMessage value means no file is written.
				if(fileName != null && !fileName.equals(GlobalDefine.noMemoryMessage))
				{
					String message = null;
					if (!TextUtils.isEmpty(message)) {
						if(!activity.isFinishing()){
							activity.runOnUiThread(new ShowMessageRunnable(this, message));
						}
					} else {
						byte[] imagebuf = new byte[maxLen];
						Player.MPInteger nSize2 = new Player.MPInteger();
						if (Player.getInstance().getJPEG(activity.playPort, imagebuf, maxLen, nSize2)){
							FileOutputStream fos = new FileOutputStream(fileName);
							// Only the nSize2 bytes that getJPEG actually filled are written, not
							// the whole buffer.
							fos.write(imagebuf, 0, nSize2.value);
							fos.flush();
							fos.close();
							// let the media scanner pick up the new picture
							Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							intent.setData(Uri.fromFile(new File(fileName)));
							activity.sendBroadcast(intent);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
