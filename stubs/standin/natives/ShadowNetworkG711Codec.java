// Stand-in for the native library G711Codec behind com.beldevo.network.G711Codec (can't be had), run by
// Robolectric in place of its native methods: real G.711 A-law coding (G711Law) on per-handle state.
package standin.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.beldevo.network.G711Codec")
public class ShadowNetworkG711Codec {

    @Implementation
    protected static long Initialize() {
        return G711Handles.open();
    }

    @Implementation
    protected static byte[] EncodeOneAudio(long handle, byte[] pcm, int length) {
        return G711Handles.encode(handle, pcm, length);
    }

    @Implementation
    protected static byte[] DecodeOneAudio(long handle, byte[] alaw, int length) {
        return G711Handles.decode(handle, alaw, length);
    }

    @Implementation
    protected static int GetEncodeLength(long handle) {
        return G711Handles.encodeLength(handle);
    }

    @Implementation
    protected static int GetDecodeLength(long handle) {
        return G711Handles.decodeLength(handle);
    }
}
