/*
 * Runs on its own thread to wrap a raw byte array as a DataBuffer and append it to the owner's
 * pendingFrames under frameLock. It re-creates the queue if a stop set it to null. The frame is
 * dropped when the channel is stopped or playback is off.
 */
package com.evbedor.network;

import java.util.ArrayList;

class BytesFrameEnqueuer extends Thread {
    final AudioChannel owner;
    private final byte[] audioData;

    BytesFrameEnqueuer(AudioChannel o, byte[] data) {
        owner = o;
        audioData = data;
    }

    public void run() {
        if (!owner.isStopped() && owner.playing) {
            DataBuffer frame = new DataBuffer(audioData, 0, audioData.length);
            synchronized (owner.frameLock) {
                if (!(owner.stopped || owner.isStopped() || !owner.playing)) {
                    if (owner.pendingFrames == null) {
                        owner.pendingFrames = new ArrayList<>();
                    }
                    if (!owner.isStopped() && owner.playing) {
                        owner.pendingFrames.add(frame);
                    }
                }
            }
        }
    }
}
