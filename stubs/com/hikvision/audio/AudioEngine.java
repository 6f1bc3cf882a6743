// Stand-in for the Hikvision audio engine (not served). A plain stand-in: recording hands silent
// 20 ms buffers (8 kHz, 16-bit mono) to the record callback, and the audio played is counted.
package com.hikvision.audio;

/**
 * Recording hands the same zero-filled 320-byte array to the callback about every 20 ms on a
 * daemon thread; startRecord fails before open or while already recording, and close stops
 * recording first.
 */
public class AudioEngine {
    public static final int BUFFER_SIZE = 320;

    private AudioEngineCallBack.RecordDataCallBack recordCallBack;
    private volatile boolean open;
    private volatile boolean recording;
    private volatile long playedBytes;
    private Thread recordThread;

    public boolean open() {
        open = true;
        return true;
    }

    public boolean setAudioCallBack(AudioEngineCallBack.RecordDataCallBack callBack) {
        recordCallBack = callBack;
        return true;
    }

    public synchronized boolean startRecord() {
        if (!open || recording) {
            return false;
        }
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[BUFFER_SIZE];
                while (recording) {
                    AudioEngineCallBack.RecordDataCallBack callBack = recordCallBack;
                    if (callBack != null) {
                        callBack.onRecordDataCallBack(buffer, buffer.length);
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }, "AudioEngine-record");
        recordThread.setDaemon(true);
        recordThread.start();
        return true;
    }

    public synchronized boolean stopRecord() {
        recording = false;
        if (recordThread != null && recordThread != Thread.currentThread()) {
            recordThread.interrupt();
        }
        recordThread = null;
        return true;
    }

    /** Plays a buffer of received audio. */
    public boolean inputData(byte[] data, int size) {
        if (!open || data == null) {
            return false;
        }
        playedBytes += size;
        return true;
    }

    public long getPlayedBytes() {
        return playedBytes;
    }

    public boolean close() {
        stopRecord();
        open = false;
        return true;
    }
}
