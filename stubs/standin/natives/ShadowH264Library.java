// Stand-in for the native library H264Decode behind com.evbedor.network.H264Library (can't be had), run by
// Robolectric in place of its native methods: a plain decoder (H264Pictures) that writes a one-colour picture
// of the stream's size for each slice.
package standin.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evbedor.network.H264Library")
public class ShadowH264Library {

    @Implementation
    protected static long h264_decoder_init() {
        return H264Pictures.open();
    }

    @Implementation
    protected static int h264_decoder_decode(long decoder, byte[] input, int inputSize, byte[] yuv, int yuvSize,
            int timeoutMs) {
        return H264Pictures.decode(decoder, input, inputSize, yuv);
    }

    @Implementation
    protected static int h264_decoder_width(long decoder) {
        return H264Pictures.width(decoder);
    }

    @Implementation
    protected static int h264_decoder_height(long decoder) {
        return H264Pictures.height(decoder);
    }

    @Implementation
    protected static int h264_decoder_uninit(long decoder) {
        H264Pictures.close(decoder);
        return 0;
    }
}
