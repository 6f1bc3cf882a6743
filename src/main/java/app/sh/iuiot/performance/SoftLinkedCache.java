package app.sh.iuiot.performance;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access-ordered because accessOrder is true: get moves an entry to the end, and the least
 * recently used is dropped first.
 */
class SoftLinkedCache extends LinkedHashMap<String, SoftReference<Bitmap>> {

    private static final long serialVersionUID = 6040103833179403725L;
    final BitmapCache owner;

    SoftLinkedCache(final BitmapCache owner, final int capacity, final float loadFactor,
        final boolean accessOrder) {
      super(capacity, loadFactor, accessOrder);
      this.owner = owner;
    }

    @Override
    protected boolean removeEldestEntry(final Map.Entry<String, SoftReference<Bitmap>> eldest) {
      // The limit 15 is written out here and is not tied to SOFT_CACHE_SIZE, so changing one
      // leaves the other as it is.
      return size() > 15;
    }
}
