/*
 * Holds one chunk of audio bytes with a channel, a timestamp and a type that records which
 * constructor built it: 1 for channel frames, 0 for frames with a validity flag, 2 for frames
 * without a channel. Each constructor allocates data at exactly bufSize bytes, so length starts
 * equal to data.length.
 */
package com.beldevo.audio;

public class AudioFrame implements Cloneable {
    public boolean valid = false;
    public int frameType = 0;
    public int channel = 0;
    public int reserved = 0;
    public long timestamp = 0;
    public byte[] data = null;
    public int length = 0;

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Object.clone copies the fields only, so the copy shares the same data array with this frame.
     */
    public AudioFrame copy() {
        AudioFrame copy = null;
        try {
            copy = (AudioFrame) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println("Clone frame failed");
            return null;
        }
        return copy;
    }

    public AudioFrame(int channelId, int bufSize, long timeStamp) {
        frameType = 1;
        channel = channelId;
        timestamp = timeStamp;
        length = bufSize;
        data = new byte[length];
    }

    public AudioFrame(int channelId, int bufSize, boolean valid, long timeStamp) {
        frameType = 0;
        channel = channelId;
        this.valid = valid;
        timestamp = timeStamp;
        length = bufSize;
        data = new byte[length];
    }

    public AudioFrame( int bufSize, long timeStamp) {
        frameType = 2;
        timestamp = timeStamp;
        length = bufSize;
        data = new byte[length];
    }

    /**
     * Drops the array reference and zeroes length; the play and stop threads call this after a
     * frame is used.
     */
    public void release() {
        data = null;
        length = 0;
    }
}
