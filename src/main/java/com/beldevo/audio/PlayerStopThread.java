/*
 * Stops an AudioPlayer off the caller's thread: it clears playing, sets playEnded and polls every
 * 10 ms until PlayThread clears it, then empties the queue under queueLock, releasing each frame,
 * nulls the queue and lock, and stops and releases the AudioTrack.
 */
package com.beldevo.audio;

import android.util.Log;

class PlayerStopThread extends Thread {
    final AudioPlayer owner;

    PlayerStopThread(AudioPlayer audioplayer) {
        super();
        owner = audioplayer;
    }

    @Override
    public void run() {
        // If the play thread has already ended, there is nothing to wait for.
        if (owner.playing) {
            owner.playing = false;
            owner.playEnded = true;

            while (owner.playEnded) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
                }
            }
        }

        if (owner.queueLock != null) {
            owner.queueLock.lock();
            if (owner.frameQueue != null) {
                while (owner.frameQueue.size() > 0) {
                    AudioFrame iFrameAtom = owner.frameQueue.get(0);
                    if (iFrameAtom != null) {
                        iFrameAtom.release();
                    }
                    owner.frameQueue.remove(0);
                }
                owner.frameQueue = null;
            }
            owner.queueLock.unlock();
            owner.frameQueue = null;
            // A null lock makes addFrame drop new frames.
            owner.queueLock = null;

            // Only reached when a queue lock existed, so a player set up by init alone keeps its
            // track.
            if (owner.player != null) {
                owner.player.stop();
                owner.player.release();
                owner.player = null;
            }
        }
    }

}
