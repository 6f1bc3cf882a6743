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
 * Saves one frame as a JPEG when a capture is pending, then reports the outcome to handler.
 */
class SaveBitmapThread extends Thread {
    private final Bitmap bitmap;
	final IPCVideoView2 view;
	
	SaveBitmapThread(final IPCVideoView2 paramString, Bitmap paramIPCVideoView2) {
		this.view =  paramString;
		this.bitmap = paramIPCVideoView2;
	}

	@Override
	public void run() {
		int success = 0;
		// The pending check and the whole save run under view.lock. This keeps two threads from
		// both saving one pending capture.
		synchronized (this.view.lock) {
			if (this.view.pendingFlag) {
				byte[] arrayOfByte = null;
				Bitmap localBitmap;
				String curMsg = null;
				try {
					// A null or recycled bitmap returns here without clearing pendingFlag and
					// without sending a message.
					if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
						localBitmap = Bitmap.createBitmap(this.bitmap, 0, 0,
								this.bitmap.getWidth(), this.bitmap.getHeight());
					else
						return;
				} catch (OutOfMemoryError localOutOfMemoryError1) {
					this.view.pendingFlag = false;
					if (this.view.handler == null)
						return;
					Message localMessage = this.view.handler.obtainMessage();
					localMessage.what = 10003;
					localMessage.arg1 = -301;
					localMessage.obj = "\u6293\u56fe\u5931\u8d25";
					if (this.view.handler != null)
						this.view.handler.sendMessage(localMessage);
					return;
				}
				// Raw pixel size in bytes, used to pick a storage path. Example: 1280x720
				// ARGB_8888 is 5120 row bytes × 720 = 3,686,400.
				int i = localBitmap.getRowBytes() * localBitmap.getHeight();
				if (this.view != null) {
					curMsg = GlobalDefine.findCaptureImagePath(this.view, i);
					// null means no storage path and noMemoryMessage means no room. Both clear
					// pendingFlag and send 10003 with arg1 -301.
					if (curMsg == null) {
						this.view.pendingFlag = false;
						if (this.view.handler != null) {
							Message localMessage = this.view.handler.obtainMessage();
							localMessage.what = 10003;
							localMessage.obj = "\u6ca1\u6709\u53ef\u5b58\u50a8\u7684\u8def\u5f84";
							localMessage.arg1 = -301;
							if (this.view.handler != null)
								this.view.handler.sendMessage(localMessage);
						}
					} else if (curMsg
							.equals(GlobalDefine.noMemoryMessage)) {
						this.view.pendingFlag = false;
						if (this.view.handler != null) {
							Message localMessage = this.view.handler
									.obtainMessage();
							localMessage.what = 10003;
							localMessage.obj = "\u6293\u56fe\u5931\u8d25,\u56e0\u4e3a\u5185\u5b58\u4e0d\u8db3\uff0c\u8bf7\u817e\u51fa\u8db3\u591f\u7684\u7a7a\u95f4\uff0c\u518d\u6293\u62cd";
							localMessage.arg1 = -301;
							if (this.view.handler != null)
								this.view.handler.sendMessage(localMessage);
						}
					} else {

						try {
							ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
							localBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									localByteArrayOutputStream);
							arrayOfByte = localByteArrayOutputStream.toByteArray();
							FileOutputStream localFileOutputStream = new FileOutputStream(
									curMsg);
							localFileOutputStream.write(arrayOfByte);
							localFileOutputStream.close();
							// The media-scanner broadcast lets gallery apps see the new file. It
							// is skipped while appContext is null.
							if (GlobalDefine.appContext != null) {
								Intent localIntent1 = new Intent(
										"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
								localIntent1.setData(Uri.fromFile(new File(curMsg)));
								GlobalDefine.appContext.sendBroadcast(localIntent1);
							}
							this.view.pendingFlag = false;
							success = 1;
						} catch (IOException localIOException) {

							// success stays 0 here, so the result message below reports failure.
							Log.v(localIOException.getStackTrace()[0].getMethodName(),
									localIOException.toString());

						}
						localBitmap.recycle();
						this.view.pendingFlag = false;
						// Result message: what 10002, with arg1 10004 on success and 10003 on
						// failure.
						if (this.view.handler != null) {
							Message localMessage = this.view.handler.obtainMessage();
							localMessage.what = 10002;
							
							localMessage.arg1 = success == 0 ? 10003 : 10004;

							localMessage.obj = success == 0 ? "\u6293\u56fe\u5931\u8d25" : "\u6293\u56fe\u6210\u529f";
							if (this.view.handler != null)
								this.view.handler.sendMessage(localMessage);
						}
					
					}
				
				}
			}
		}
	}
}
