/*
 * Appends an already built DataBuffer to the owner's pendingFrames under frameLock on its own
 * thread. It creates the queue when it is null and drops the frame when the channel is stopped or
 * not playing.
 */
package com.evbedor.network;

import java.util.ArrayList;

class FrameEnqueuer extends Thread {
    final AudioChannel owner;
    private final DataBuffer audioFrame;

    FrameEnqueuer(AudioChannel o, DataBuffer frame) {
        owner = o;
        audioFrame = frame;
    }

    public void run() {
        if (!owner.isStopped() && owner.playing) {
            synchronized (owner.frameLock) {
                if (!(owner.stopped || owner.isStopped() || !owner.playing)) {
                    if (owner.pendingFrames == null) {
                        owner.pendingFrames = new ArrayList<>();
                    }
                    if (!owner.isStopped() && owner.playing) {
                        owner.pendingFrames.add(audioFrame);
                    }
                }
            }
        }
    }
}
