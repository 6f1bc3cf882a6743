/*
 * Two-level bitmap cache keyed by url, created once per process. A 5 MB LruCache holds strong
 * references, and BitmapLruCache moves whatever it drops into a 15-entry, access-ordered map of
 * soft references. get checks the strong layer first, then promotes a soft entry that is still
 * live back into it.
 */
package app.sh.iuiot.performance;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class BitmapCache {

	private static BitmapCache instance;
	private static LruCache<String, Bitmap> memoryCache;
	private static final int SOFT_CACHE_SIZE = 15;// 软引用缓存容量
	static LinkedHashMap<String, SoftReference<Bitmap>> softCache;

	@SuppressWarnings("deprecation")
	private BitmapCache(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int maxMemery = am.getMemoryClass();// 获取可分配的最大内存，单位为M
		memoryCache = new BitmapLruCache(this, 5 * 1024 * 1024);
		softCache = new SoftLinkedCache(this, SOFT_CACHE_SIZE, 0.75f, true);
	}

	public static BitmapCache getInstance(Context context) {
		synchronized (BitmapCache.class) {
			if (instance == null) {
				instance = new BitmapCache(context);
			}
		}
		return instance;
	}

	public Bitmap get(String url) {
		Bitmap bmp = null;
		synchronized (memoryCache) {
			bmp = memoryCache.get(url);
			if (bmp != null) {
				// Removing fires entryRemoved, which also puts a soft reference to this bitmap
				// into the soft layer before it is re-added.
				memoryCache.remove(url);
				memoryCache.put(url, bmp);
				return bmp;
			}
		}
		synchronized (softCache) {
			SoftReference<Bitmap> ref = softCache.get(url);
			if (ref != null) {
				bmp = ref.get();
				if (bmp != null) {
					memoryCache.put(url, bmp);
					softCache.remove(url);
					return bmp;
				}
				// The garbage collector cleared the soft reference, so the dead entry is dropped.
				softCache.remove(url);
			}
		}
		return null;
	}

	public void put(String url, Bitmap bmp) {
		if (bmp != null) {
			synchronized (memoryCache) {
				memoryCache.put(url, bmp);
			}
		}
	}

	/**
	 * Only the soft layer is emptied; strong entries stay.
	 */
	public void clear() {
		softCache.clear();
	}
}
