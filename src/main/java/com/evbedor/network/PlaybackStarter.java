/*
 * Starts playback on its own thread and then becomes the playback thread. It sets playing under
 * playingLock and returns if playing is already set, so only one loop runs. It builds a player
 * when none is initialized, starts it at full stereo volume and makes sure a frame queue exists.
 * It then calls playLoop, which keeps this thread until playing is cleared.
 */
package com.evbedor.network;

import java.util.ArrayList;

class PlaybackStarter extends Thread {
    final AudioChannel owner;

    PlaybackStarter(AudioChannel o) {
        owner = o;
    }

    public void run() {
        if (!owner.isStopped()) {
            synchronized (owner.playingLock) {
                if (owner.isStopped()) {
                    return;
                }
                System.out.println("=start_play=_playing===" + owner.playing);
                // A second start while a loop is running returns here without touching the player.
                if (owner.playing) {
                    return;
                }
                owner.playing = true;
            }
            if (!owner.isStopped()) {
                synchronized (owner.playerLock) {
                    if (owner.isStopped()) {
                        return;
                    }
                    if (owner.player == null || owner.player.getState() != 1) {
                        owner.createPlayer();
                    }
                    if (owner.isStopped()) {
                        return;
                    }
                    if (owner.player == null) {
                        return;
                    }
                    owner.player.play();
                    owner.player.setStereoVolume(1.0f, 1.0f);
                }
                if (!owner.isStopped()) {
                    synchronized (owner.frameLock) {
                        if (owner.isStopped()) {
                            return;
                        }
                        if (owner.pendingFrames == null) {
                            owner.pendingFrames = new ArrayList<>();
                        }
                    }
                    if (!owner.isStopped()) {
                        owner.playLoop();
                    }
                }
            }
        }
    }
}
