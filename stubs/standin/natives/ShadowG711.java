// Stand-in for the native library com_g711_G711 behind com.g711.G711 (can't be had), run by Robolectric in
// place of its native methods: real G.711 A-law encoding and decoding (G711Law). As the native side does,
// the length of the last result is kept apart and read back through getEncodeLen / getDecodeLen.
package standin.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.g711.G711")
public class ShadowG711 {

    private static volatile int encodeLength;
    private static volatile int decodeLength;

    @Implementation
    protected static long init() {
        return 1;
    }

    @Implementation
    protected static byte[] encodeBuffer(byte[] pcm, int length) {
        byte[] out = G711Law.encode(pcm, length);
        encodeLength = out.length;
        return out;
    }

    @Implementation
    protected static byte[] decodeBuffer(byte[] alaw, int length) {
        byte[] out = G711Law.decode(alaw, length);
        decodeLength = out.length;
        return out;
    }

    @Implementation
    protected static int getEncodeLen() {
        return encodeLength;
    }

    @Implementation
    protected static int getDecodeLen() {
        return decodeLength;
    }

    @Implementation
    protected static void close() {
        encodeLength = 0;
        decodeLength = 0;
    }
}
