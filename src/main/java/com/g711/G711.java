/*
 * Wraps a native codec library, loaded once when the class initializes, behind two byte-array
 * conversions. encode and decode each call a static native routine that returns a buffer, then ask
 * a second static native call how many of its bytes are valid and copy just that prefix. The
 * length query must therefore follow its conversion directly.
 */
package com.g711;

public class G711 {
    static {
        System.loadLibrary("com_g711_G711");
    }

    public byte[] encode(byte[] pcm, int len) {
        byte[] encodeBuffer = encodeBuffer(pcm, len);
        int encodeLen = getEncodeLen();

        byte[] bytes = new byte[encodeLen];
        System.arraycopy(encodeBuffer, 0, bytes, 0, encodeLen);
        return bytes;
    }

    public byte[] decode(byte[] encode, int len) {
        byte[] decodeBuffer = decodeBuffer(encode, len);
        int decodeLen = getDecodeLen();

        byte[] bytes = new byte[decodeLen];
        System.arraycopy(decodeBuffer, 0, bytes, 0, decodeLen);
        return bytes;
    }

    public int getDecodeLength() {
        return getDecodeLen();
    }

    public int getEncodeLength() {
        return getEncodeLen();
    }

    private static native long init();

    private native static byte[] encodeBuffer(byte[] pcm, int iBufferLen);

    private native static byte[] decodeBuffer(byte[] encode, int iBufferLen);

    private static native int getEncodeLen();

    private static native int getDecodeLen();

    private native static void close();
}
