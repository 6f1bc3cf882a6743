/*
 * Wraps a native H.264 decoder from the H264Decode library behind one opaque handle. init must
 * succeed before decode or the size getters are called. init, uninit and decode share a lock, so
 * on one object decoding never overlaps teardown; getWidth and getHeight read the handle without
 * that lock.
 */
package com.evbedor.network;

/**
 * <b>功能描述:</b> 解码.
 */
public class H264Library {
    /**
     * 0 means no decoder: init sets the handle and uninit resets it.
     */
    private long decoderHandle = 0;

    private static native int h264_decoder_decode(long decoder, byte[] input, int inputSize, byte[] yuvbuf, int yuvSize, int timeOutMS);

    private static native int h264_decoder_height(long decoder);

    private static native long h264_decoder_init();

    private static native int h264_decoder_uninit(long decoder);

    private static native int h264_decoder_width(long decoder);

    private Object lock = new Object();

    public int init() {
        synchronized (lock) {
            decoderHandle = h264_decoder_init();
        }

        // Returns 1 for a non-zero handle and 0 when the native init returned 0.
        return (decoderHandle == 0) ? 0 : 1;
    }

    public void uninit() {
        synchronized (lock) {
            if (decoderHandle != 0) {
                h264_decoder_uninit(decoderHandle);
                decoderHandle = 0;
            }
        }
    }

    public int decode(byte[] H264Data, int DataLength, byte[] yuvBuffer, int DestBufferSize) {
        synchronized (lock) {
            // The trailing 12 is passed as the native timeOutMS argument, and the result comes
            // straight from the native decoder.
            return h264_decoder_decode(decoderHandle, H264Data, DataLength, yuvBuffer, DestBufferSize, 12);
        }
    }

    public int isAvailable() {
        // Always returns 1, whatever state the handle is in.
        return 1;
    }

    public int getWidth() {
        return h264_decoder_width(decoderHandle);
    }

    public int getHeight() {
        return h264_decoder_height(decoderHandle);
    }

    static {
        // A missing library throws UnsatisfiedLinkError here, which is not caught.
        System.loadLibrary("H264Decode");
    }
}
