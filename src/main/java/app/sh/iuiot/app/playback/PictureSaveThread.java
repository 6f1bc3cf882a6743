/*
 * Background thread that saves the current frame of the player at the given port as a JPEG and
 * asks the media scanner to index the file. It reads the frame size, gets a save path for a buffer
 * of that size and fills the buffer with JPEG data. Only the byte count the player reports is
 * written. Any exception is printed, and the thread ends without telling the user.
 */
package app.sh.iuiot.app.playback;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evbedor.network.GlobalDefine;

import java.io.File;
import java.io.FileOutputStream;

import org.MediaPlayer.PlayM4.Player;

class PictureSaveThread extends Thread {
	final HCPicPreview preview;

    private final int port;

    PictureSaveThread(HCPicPreview preview, int port) {
		this.preview=preview;
		this.port = port;
	}

	public void run() {

        try {
            Player.MPInteger outWidth=new Player.MPInteger();
            Player.MPInteger outHeight=new Player.MPInteger();
            boolean success = Player.getInstance()
                    .getPictureSize(port, outWidth, outHeight);

            // If the frame size can't be read, nothing is saved.
            if(success){
                // The buffer allows five bytes per pixel. For example, 1920x1080 gives 10,368,000
                // bytes, and the same size is passed to findCaptureImagePath.
                int yPlaneOutputSize=5*outWidth.value*outHeight.value;
                String address = GlobalDefine.findCaptureImagePath(preview, yPlaneOutputSize);
                // A null path or the no-memory marker string means there is no place to save, and
                // the thread quits silently.
                if(address != null && !address.equals(GlobalDefine.noMemoryMessage)){

                    String message = null;

                    if(!TextUtils.isEmpty(message)){
                        if(!preview.isFinishing()){
                            preview.runOnUiThread(new ShowMessageTask2(this, message));
                        }
                    }else{
                        byte[] arrayByte=new byte[yPlaneOutputSize];
                        Player.MPInteger nByte=new Player.MPInteger();
                        // nByte receives the JPEG's actual length, so only that prefix of the
                        // buffer is written to the file.
                        success = Player.getInstance().getJPEG(port, arrayByte, yPlaneOutputSize, nByte);
                        if(success){
                            FileOutputStream out=new FileOutputStream(address);
                            out.write(arrayByte, 0, nByte.value);
                            out.flush();
                            out.close();

                            // The scan broadcast makes the new file visible to apps that read the
                            // media store.
                            Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(new File(address)));
                            preview.sendBroadcast(intent);

                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure at any step, including the write, reaches the user as no message at all.
            e.printStackTrace();
        }

	}
}
