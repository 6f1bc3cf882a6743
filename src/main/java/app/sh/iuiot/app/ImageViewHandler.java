/*
 * Handles message 100 from the local and FTP image load threads. Loading is dismissed either way;
 * arg1 equal to 1 builds the viewer, and any other value shows a failure toast. Other message
 * codes are ignored.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class ImageViewHandler extends Handler {
	final ImageViewActivity owner;

	ImageViewHandler(ImageViewActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			owner.dismissLoading();
			if (msg.arg1 == 1) {
				owner.onCreateHook();
			} else {
				owner.showToast("解析图片失败");
			}
			break;
		}
	}
}
