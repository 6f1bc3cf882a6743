// Stand-in helper for the native G.711 codecs (libG711Codec, libcom_g711_G711), which can't be had: the
// ITU-T G.711 A-law companding itself, between 16-bit little-endian PCM bytes and one A-law byte per sample.
// The codec shadows of this package and the camera stand-in (standin.IpCamera) share it.
package standin.natives;

public final class G711Law {

    private static final int[] SEGMENT_END = { 0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF };

    private G711Law() {
    }

    /** One 16-bit sample to its A-law byte. */
    public static byte encodeSample(int pcm) {
        int value = pcm >> 3;
        int mask;
        if (value >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            value = -value - 1;
        }
        int segment = 0;
        while (segment < 8 && value > SEGMENT_END[segment]) {
            segment++;
        }
        if (segment >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int alaw = segment << 4;
        alaw |= segment < 2 ? (value >> 1) & 0x0F : (value >> segment) & 0x0F;
        return (byte) (alaw ^ mask);
    }

    /** One A-law byte to its 16-bit sample. */
    public static short decodeSample(byte alaw) {
        int value = (alaw & 0xFF) ^ 0x55;
        int sample = (value & 0x0F) << 4;
        int segment = (value & 0x70) >> 4;
        if (segment == 0) {
            sample += 8;
        } else {
            sample += 0x108;
            if (segment > 1) {
                sample <<= segment - 1;
            }
        }
        return (short) ((value & 0x80) != 0 ? sample : -sample);
    }

    /** The first length bytes of 16-bit little-endian PCM to A-law (half as many bytes). */
    public static byte[] encode(byte[] pcm, int length) {
        int samples = Math.max(0, Math.min(length, pcm == null ? 0 : pcm.length)) / 2;
        byte[] out = new byte[samples];
        for (int i = 0; i < samples; i++) {
            out[i] = encodeSample((short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8)));
        }
        return out;
    }

    /** The first length A-law bytes to 16-bit little-endian PCM (twice as many bytes). */
    public static byte[] decode(byte[] alaw, int length) {
        int samples = Math.max(0, Math.min(length, alaw == null ? 0 : alaw.length));
        byte[] out = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short sample = decodeSample(alaw[i]);
            out[2 * i] = (byte) sample;
            out[2 * i + 1] = (byte) (sample >> 8);
        }
        return out;
    }
}
