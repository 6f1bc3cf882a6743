/*
 * Background thread that saves the playback screen's current frame as a JPEG. The player port
 * comes from playBack.capturedPicId, which is read when the thread runs, so it must be set before
 * start. The frame size decides the buffer and the storage size requested. The JPEG is written to
 * the returned path and announced to the media scanner. Any exception is only printed.
 */
package app.sh.iuiot.app.playback;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evbedor.network.GlobalDefine;

import java.io.File;
import java.io.FileOutputStream;

import org.MediaPlayer.PlayM4.Player;

class PlayBackPictureSaveThread extends Thread {
	final HCPlayBack playBack;

    PlayBackPictureSaveThread(HCPlayBack playBack) {
		this.playBack=playBack;
	}

    public void run() {

        try {
            Player.MPInteger outWidth=new Player.MPInteger();
            Player.MPInteger outHeight=new Player.MPInteger();
            boolean success = Player.getInstance().getPictureSize(playBack.capturedPicId, outWidth, outHeight);

            // A failed size query ends the thread with nothing saved.
            if(success){
                // The buffer allows five bytes per pixel. For example, 1280x720 gives 4,608,000
                // bytes, and the same size is passed to findCaptureImagePath.
                int yPlaneOutputSize=5*outWidth.value*outHeight.value;
                String address = GlobalDefine.findCaptureImagePath(playBack, yPlaneOutputSize);
                // Null or the no-memory marker means there is no path; nothing is written and the
                // user is not told.
                if(address != null && !address.equals(GlobalDefine.noMemoryMessage)){

                    String message = null;

                    if(!TextUtils.isEmpty(message)){
                        if(!playBack.isFinishing()){
                            playBack.runOnUiThread(new PlayBackMessageTask(this, message));
                        }
                    }else{
                        byte[] arrayByte=new byte[yPlaneOutputSize];
                        Player.MPInteger nByte=new Player.MPInteger();
                        // nByte receives the real JPEG length, and only that many bytes go to the
                        // file.
                        success = Player.getInstance().getJPEG(playBack.capturedPicId, arrayByte, yPlaneOutputSize, nByte);
                        if(success){
                            FileOutputStream out=new FileOutputStream(address);
                            out.write(arrayByte, 0, nByte.value);
                            out.flush();
                            out.close();

                            Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(new File(address)));
                            // Broadcasting the scan request lets other apps see the new picture.
                            playBack.sendBroadcast(intent);

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
