/*
 * Tears down an AudioCaptureController off the caller's thread. It resets the shared session id
 * and clears capturing so CaptureThread's loop ends, then stops and releases the recorder under
 * recordLock and releases the echo canceller. If playing is still set, it waits for the capture
 * thread to clear playEnded, then empties and drops the frame queue and stops and releases the
 * AudioTrack.
 */
package com.beldevo.audio;

import android.util.Log;

import com.evbedor.network.AcousticEchoCancelerUtils;

class CaptureStopThread extends Thread {
    final AudioCaptureController owner;

    CaptureStopThread(AudioCaptureController capctrl) {
        super();
        owner = capctrl;
    }

    @Override
    public void run() {
        // getAudioSessionId returns 0 from here until the next start5.
        AudioCaptureController.audioSessionId = 0;
        owner.capturing = false;

        if (owner.capturing) {
            owner.capturing = false;
            owner.captureEnded = true;

            while (owner.captureEnded) {
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                    Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
                }
            }
        }

        // Taking recordLock waits out any read in progress; the capture loop then finds the
        // recorder null under the same lock and returns.
        owner.recordLock.lock();
        if (owner.recorder != null) {
            System.out.println("Stop thead:" + owner.recorder.toString());
            owner.recorder.stop();
            owner.recorder.release();
            owner.recorder = null;
        }
        owner.recordLock.unlock();
        if (AcousticEchoCancelerUtils.isJellyBeanOrLater() && owner.echoCanceler != null)
            owner.echoCanceler.release();

        if (owner.playing) {
            owner.playing = false;
            owner.playEnded = true;

            // Polls in 10 ms steps until CaptureThread clears playEnded at the end of its loop.
            while (owner.playEnded) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
                }
            }
        }

        // The AudioTrack is stopped and released only inside this block, so it depends on a queue
        // lock existing.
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
            // With queueLock null, later addFrame calls queue nothing.
            owner.queueLock = null;

            if (owner.player != null) {
                owner.player.stop();
                owner.player.release();
                owner.player = null;
            }
        }
    }
}
