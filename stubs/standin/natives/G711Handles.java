// Stand-in helper for the native library G711Codec (can't be had): its codec handles, each remembering the
// length of its last encoded and decoded result, as GetEncodeLength / GetDecodeLength read them back. The
// two G711Codec shadows share it; the coding itself is G711Law's.
package standin.natives;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class G711Handles {

    private static final AtomicLong next = new AtomicLong();
    private static final Map<Long, int[]> lengths = new ConcurrentHashMap<Long, int[]>();

    private G711Handles() {
    }

    static long open() {
        long handle = next.incrementAndGet();
        lengths.put(handle, new int[2]);
        return handle;
    }

    private static int[] of(long handle) {
        int[] kept = lengths.get(handle);
        return kept != null ? kept : new int[2];
    }

    static byte[] encode(long handle, byte[] pcm, int length) {
        byte[] out = G711Law.encode(pcm, length);
        of(handle)[0] = out.length;
        return out;
    }

    static byte[] decode(long handle, byte[] alaw, int length) {
        byte[] out = G711Law.decode(alaw, length);
        of(handle)[1] = out.length;
        return out;
    }

    static int encodeLength(long handle) {
        return of(handle)[0];
    }

    static int decodeLength(long handle) {
        return of(handle)[1];
    }
}
