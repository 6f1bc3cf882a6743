/*
 * Strong-reference layer of BitmapCache that measures entries in bytes and hands every removed
 * bitmap to the shared soft cache.
 */
package app.sh.iuiot.performance;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final BitmapCache owner;

    BitmapLruCache(final BitmapCache owner, final int maxSize) {
      super(maxSize);
      this.owner = owner;
    }

    @Override
    protected void entryRemoved(final boolean evicted, final String key,
        final Bitmap oldValue, final Bitmap newValue) {
      // entryRemoved runs on eviction and also on an explicit remove or a replacement by put. The
      // evicted flag is ignored, so all three paths feed the soft layer.
      onEvict(evicted, key, oldValue, newValue);
    }

    @Override
    protected int sizeOf(final String key, final Bitmap value) {
      return sizeOfBitmap(key, value);
    }

    protected void onEvict(final boolean evicted, final String key, final Bitmap oldValue,
        final Bitmap newValue) {
      if (oldValue != null) {
        BitmapCache.softCache.put(key, new SoftReference<Bitmap>(oldValue));
      }
    }

    protected int sizeOfBitmap(final String key, final Bitmap bmp) {
      // Example: a bitmap 100 pixels high with 400-byte rows counts as 40,000 bytes toward the
      // 5,242,880-byte limit.
      return bmp != null ? bmp.getRowBytes() * bmp.getHeight() : 0;
    }
}
