// Stand-in for the native library H264Decode behind com.beldevo.network.H264Decode (can't be had), run by
// Robolectric in place of its native methods: the same plain decoder as ShadowH264Library (H264Pictures).
package standin.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.beldevo.network.H264Decode")
public class ShadowH264Decode {

    @Implementation
    protected static long Initialize() {
        return H264Pictures.open();
    }

    @Implementation
    protected static void Destroy(long handle) {
        H264Pictures.close(handle);
    }

    @Implementation
    protected static int DecodeOneFrame(long handle, byte[] src, int length, int width, int height, byte[] dst) {
        return H264Pictures.decode(handle, src, length, dst);
    }

    @Implementation
    protected static int GetDecodeResult(long handle) {
        return H264Pictures.pictures(handle);
    }

    @Implementation
    protected static int GetWidth(long handle) {
        return H264Pictures.width(handle);
    }

    @Implementation
    protected static int GetHeight(long handle) {
        return H264Pictures.height(handle);
    }
}
