/*
 * Static helpers for the map overlays. They convert between the map's LatLng and the search
 * service's LatLonPoint, for one point or a whole list, read a stream fully into bytes, and scale
 * a bitmap.
 */
package app.sh.iuiot.custom;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MapUtils {
    /**
     * Chunk size for readAll; it is public and mutable, and is read again on every loop pass.
     */
    public static int bufferSize = 2048;

    /**
     * Reads until read() returns -1 and copies only the bytes actually read each time. The stream
     * is left open for the caller to close.
     */
    public static byte[] readAll(
            InputStream input)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufferSize];
        for (; ; ) {
            int read = input.read(buffer, 0, bufferSize);
            if (read == -1) {
                break;
            }
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.b, latLng.c);
    }

    public static LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.b(), latLonPoint.a());
    }

    public static ArrayList<LatLng> toLatLngList(
            List<LatLonPoint> list) {
        // Keeps the input order; an empty list gives an empty result.
        ArrayList<LatLng> arrayList = new ArrayList<>();
        Iterator<LatLonPoint> iterator = list.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return arrayList;
            }
            LatLonPoint point = iterator.next();
            arrayList.add(toLatLng(point));
        }

    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // A null bitmap returns null. Each side is scaled and truncated toward zero, so 101 px at
        // scale 0.5 becomes 50; passing true turns on filtering.
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap,
                (int) (scale * bitmap.getWidth()),
                (int) (scale * bitmap.getHeight()), true);
    }


}
