/*
 * Downloads one bitmap on a background thread, stores it in the loader's cache under its URL as a
 * soft reference, and delivers it to the caller's handler as message what 0 with the bitmap as
 * obj.
 */
package app.sh.iuiot.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class BitmapLoadThread extends Thread{
	private final String url;
	final AsyncImageLoader loader;
	private final Handler handler;
	BitmapLoadThread(AsyncImageLoader loader,String url, Handler handler) {
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}
	@Override
	public void run(){
		Bitmap bitmap = loader.downloadBitmap(url);
		// The bitmap is stored even when the download returned null, and the soft reference lets
		// the garbage collector reclaim it under memory pressure.
		loader.cache.put(url,  new SoftReference<Bitmap>(bitmap));
		Message message = handler.obtainMessage(0, bitmap);
		handler.sendMessage(message);
	};
}
