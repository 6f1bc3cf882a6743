package app.sh.iuiot.app;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Test support: Robolectric's legacy Bitmap copies pixels from a buffer only into 4-byte-per-pixel bitmaps; the
 * camera screens (com.evbedor.network.VideoChannel) draw every decoded frame into an RGB_565 bitmap with
 * copyPixelsFromBuffer, as Android allows. This shadow reads the 2-byte pixels (little-endian, as Android's
 * RGB_565 memory is) and hands them on as colours. Robolectric's createBitmap(source, x, y, w, h, ...) gives the
 * source itself for any whole, untransformed copy; Android does so only for an immutable source and copies a mutable
 * one, as here. Every other case stays Robolectric's.
 */
@Implements(Bitmap.class)
public class Rgb565Bitmaps extends ShadowLegacyBitmap {

    /** How many pictures were drawn into RGB_565 bitmaps (the camera screens' decoded frames). */
    public static final java.util.concurrent.atomic.AtomicLong drawn = new java.util.concurrent.atomic.AtomicLong();

    @Implementation
    protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        if (source.isMutable() && x == 0 && y == 0 && width == source.getWidth() && height == source.getHeight()
                && (m == null || m.isIdentity())) {
            return source.copy(source.getConfig(), true);
        }
        return ShadowLegacyBitmap.createBitmap(source, x, y, width, height, m, filter);
    }

    @Implementation
    @Override
    protected void copyPixelsFromBuffer(Buffer source) {
        if (realBitmap.getConfig() != Bitmap.Config.RGB_565 || !(source instanceof ByteBuffer)) {
            super.copyPixelsFromBuffer(source);
            return;
        }
        ByteBuffer bytes = (ByteBuffer) source;
        int width = realBitmap.getWidth();
        int height = realBitmap.getHeight();
        if (bytes.remaining() < width * height * 2) {
            throw new RuntimeException("Buffer not large enough for pixels");
        }
        int[] colours = new int[width * height];
        for (int i = 0; i < colours.length; i++) {
            int pixel = (bytes.get() & 0xff) | (bytes.get() & 0xff) << 8;
            int red = (pixel >> 11) & 0x1f;
            int green = (pixel >> 5) & 0x3f;
            int blue = pixel & 0x1f;
            colours[i] = 0xff000000 | (red << 3 | red >> 2) << 16 | (green << 2 | green >> 4) << 8 | (blue << 3 | blue >> 2);
        }
        setPixels(colours, 0, width, 0, 0, width, height);
        drawn.incrementAndGet();
    }
}
