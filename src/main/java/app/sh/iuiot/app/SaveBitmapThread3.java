/*
 * Finishes a capture marked by CaptureClick3, using view.autoReconnect as the pending flag. Under
 * view.lock it copies the frame, gets a target path sized to the pixel data from
 * GlobalDefine.findCaptureImagePath, writes a JPEG and asks the media scanner to index it. Early
 * failures send 10003 with arg1 -301 to viewHandler; a write attempt sends 10002.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.evbedor.network.GlobalDefine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves one frame as a JPEG when autoReconnect marks a pending capture, then reports the outcome
 * to viewHandler.
 */
class SaveBitmapThread3 extends Thread {
	private final Bitmap bitmap;
	final IPCVideoView3 view;

	SaveBitmapThread3(final IPCVideoView3 view, Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		int success = 0;
		synchronized (this.view.lock) {
			if (this.view.autoReconnect) {
				byte[] jpegBytes = null;
				Bitmap copy;
				String path = null;
				try {
					// The bitmap must be non-null and unrecycled: only OutOfMemoryError is caught
					// around the copy.
					copy = Bitmap.createBitmap(this.bitmap, 0, 0,
							this.bitmap.getWidth(), this.bitmap.getHeight());
				} catch (OutOfMemoryError e) {
					// Running out of memory cancels the capture instead of leaving it pending for
					// a later frame.
					this.view.autoReconnect = false;
					if (this.view.viewHandler == null)
						return;
					Message msg = this.view.viewHandler.obtainMessage();
					msg.what = 10003;
					msg.arg1 = -301;
					msg.obj = "\u6293\u56fe\u5931\u8d25";
					if (this.view.viewHandler != null)
						this.view.viewHandler.sendMessage(msg);
					return;
				}
				// size counts raw pixel bytes, not JPEG bytes: a 1280x720 ARGB_8888 frame gives
				// 5120 x 720 = 3,686,400.
				int size = copy.getRowBytes() * copy.getHeight();
				if (this.view != null) {
					path = GlobalDefine.findCaptureImagePath(this.view, size);
					// findCaptureImagePath refuses with null or with the noMemoryMessage sentinel;
					// each clears the flag and sends 10003 with its own text.
					if (path == null) {
						this.view.autoReconnect = false;
						if (this.view.viewHandler != null) {
							Message msg = this.view.viewHandler.obtainMessage();
							msg.what = 10003;
							msg.obj = "\u6ca1\u6709\u53ef\u5b58\u50a8\u7684\u8def\u5f84";
							msg.arg1 = -301;
							if (this.view.viewHandler != null)
								this.view.viewHandler.sendMessage(msg);
						}
					} else if (path
							.equals(GlobalDefine.noMemoryMessage)) {
						this.view.autoReconnect = false;
						if (this.view.viewHandler != null) {
							Message msg = this.view.viewHandler
									.obtainMessage();
							msg.what = 10003;
							msg.obj = "\u6293\u56fe\u5931\u8d25,\u56e0\u4e3a\u5185\u5b58\u4e0d\u8db3\uff0c\u8bf7\u817e\u51fa\u8db3\u591f\u7684\u7a7a\u95f4\uff0c\u518d\u6293\u62cd";
							msg.arg1 = -301;
							if (this.view.viewHandler != null)
								this.view.viewHandler.sendMessage(msg);
						}
					} else {

						try {
							ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
							// Quality 100 gives the largest JPEG; the whole image is buffered in
							// memory before the file opens.
							copy.compress(Bitmap.CompressFormat.JPEG, 100,
									jpegStream);
							jpegBytes = jpegStream.toByteArray();
							FileOutputStream fileStream = new FileOutputStream(
									path);
							fileStream.write(jpegBytes);
							fileStream.close();
							if (GlobalDefine.appContext != null) {
								Intent intent = new Intent(
										"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
								intent.setData(Uri.fromFile(new File(path)));
								GlobalDefine.appContext.sendBroadcast(intent);
							}
							this.view.autoReconnect = false;
							success = 1;
						} catch (IOException e) {

							// A failed write is only logged, leaving success at 0.
							Log.v(e.getStackTrace()[0].getMethodName(),
									e.toString());

						}
						copy.recycle();
						this.view.autoReconnect = false;
						if (this.view.viewHandler != null) {
							Message msg = this.view.viewHandler.obtainMessage();
							msg.what = 10002;

							// 10004 is the success code MessageHandler4 checks before showing its
							// fixed toast; 10003 falls through to the obj text.
							msg.arg1 = success == 0 ? 10003 : 10004;

							msg.obj = (success == 0 ? "\u6293\u56fe\u5931\u8d25" : "\u6293\u56fe\u6210\u529f");
							if (this.view.viewHandler != null)
								this.view.viewHandler.sendMessage(msg);
						}
					
					}
				
				}
			}
		}
	}
}
