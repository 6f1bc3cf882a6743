/*
 * Stops playback on a helper thread: it clears playing so playLoop exits, stops and releases the
 * player, then clears and drops the queued frames. It leaves stopped alone, so startPlayback works
 * again afterwards.
 */
package com.evbedor.network;

class PlaybackStopper extends Thread {
    final AudioChannel owner;

    PlaybackStopper(AudioChannel o) {
        owner = o;
    }

    public void run() {
        synchronized (owner.playingLock) {
            owner.playing = false;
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
    }
}
