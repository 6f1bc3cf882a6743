/*
 * Delivers a bitmap posted in msg.obj to the image callback on the handler's thread, along with
 * the list position fixed at construction, and drops it once the loader reports it is no longer
 * loading.
 */
package app.sh.iuiot.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler {
	final AsyncImageLoader loader;
	private final int position;
	private final AsyncImageLoader.ImageLoadCallback callback;

	ImageHandler(
			AsyncImageLoader loader,
			AsyncImageLoader.ImageLoadCallback callback,
			int position) {
		this.loader = loader;
		this.callback = callback;
		this.position = position;
	}

	public void handleMessage(Message msg) {
		if (this.loader.getLoading()) {
			Bitmap bitmap = (Bitmap) msg.obj;
			this.callback.onImageLoaded(bitmap, position);
		}
	}
}
