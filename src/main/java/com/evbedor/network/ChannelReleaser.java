/*
 * Tears an AudioChannel down on a helper thread. It raises stopped so every loop and starter exits
 * at its next check, then clears both flags and stops and releases the recorder and the player.
 * Finally it empties the frame queue and drops the codec.
 */
package com.evbedor.network;

class ChannelReleaser extends Thread {
    final AudioChannel owner;

    ChannelReleaser(AudioChannel o) {
        owner = o;
    }

    public void run() {
        owner.stopped = true;
        synchronized (owner.recordingLock) {
            owner.recording = false;
        }
        synchronized (owner.playingLock) {
            owner.playing = false;
        }
        // Blocks until recordLoop finishes its current read, because that loop holds recorderLock
        // while reading.
        synchronized (owner.recorderLock) {
            if (owner.recorder != null) {
                owner.recorder.stop();
                owner.recorder.release();
                owner.recorder = null;
            }
        }
        synchronized (owner.playerLock) {
            if (owner.player != null) {
                owner.player.stop();
                owner.player.release();
                owner.player = null;
            }
        }
        synchronized (owner.frameLock) {
            if (owner.pendingFrames == null) {
                return;
            }
            while (owner.pendingFrames.size() > 0) {
                DataBuffer frame = owner.pendingFrames.get(0);
                if (frame != null) {
                    frame.clear();
                }
                owner.pendingFrames.remove(0);
            }
            owner.pendingFrames = null;
        }
        if (owner.codec != null) {
            owner.codec = null;
        }
    }
}
