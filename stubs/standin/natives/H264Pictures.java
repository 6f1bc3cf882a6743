// Stand-in helper for the native H.264 decoders (libH264Decode), which can't be had: one decoder per handle.
// It learns the picture size from each sequence parameter set it is given and, for each slice that follows,
// "decodes" a plain picture of that size: every pixel one colour (RGB 565, little-endian), written over the
// whole output buffer the caller hands in. Without a parameter set first there is nothing to decode.
package standin.natives;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class H264Pictures {

    /** The colour of the plain picture (RGB 565). */
    static final int COLOUR = 0x4A69;

    private static final AtomicLong next = new AtomicLong();
    private static final Map<Long, int[]> decoders = new ConcurrentHashMap<Long, int[]>();

    private H264Pictures() {
    }

    /** A new decoder: {width, height, pictures decoded by the last call}. */
    static long open() {
        long handle = next.incrementAndGet();
        decoders.put(handle, new int[3]);
        return handle;
    }

    static void close(long handle) {
        decoders.remove(handle);
    }

    /** Decodes the units in the input; returns the bytes of picture written, 0 for none, -1 for no decoder. */
    static int decode(long handle, byte[] input, int length, byte[] output) {
        int[] state = decoders.get(handle);
        if (state == null || input == null) {
            return -1;
        }
        state[2] = 0;
        int written = 0;
        for (byte[] unit : H264Units.split(input, 0, Math.min(length, input.length))) {
            int type = H264Units.type(unit);
            if (type == H264Units.SPS) {
                int[] size = H264Units.pictureSize(unit);
                if (size != null) {
                    state[0] = size[0];
                    state[1] = size[1];
                }
            } else if ((type == H264Units.SLICE || type == H264Units.IDR_SLICE) && state[0] > 0 && output != null) {
                written = Math.min(output.length, state[0] * state[1] * 3);
                for (int i = 0; i + 1 < written; i += 2) {
                    output[i] = (byte) COLOUR;
                    output[i + 1] = (byte) (COLOUR >> 8);
                }
                state[2] = 1;
            }
        }
        return written;
    }

    static int width(long handle) {
        int[] state = decoders.get(handle);
        return state == null ? 0 : state[0];
    }

    static int height(long handle) {
        int[] state = decoders.get(handle);
        return state == null ? 0 : state[1];
    }

    static int pictures(long handle) {
        int[] state = decoders.get(handle);
        return state == null ? 0 : state[2];
    }
}
