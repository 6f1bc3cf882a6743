/*
 * Clears stopped, builds both devices if either is missing, and starts recording and playback at
 * 0.9 volume before running recordLoop.
 */
package com.evbedor.network;

class SessionStarter extends Thread {
    final AudioChannel owner;

    SessionStarter(AudioChannel o) {
        owner = o;
    }

    public void run() {
        synchronized (owner.recorderLock) {
            synchronized (owner.recordingLock) {
                if (owner.recording) {
                    return;
                }
            }
            owner.stopped = false;
            if (owner.recorder == null || owner.player == null) {
                owner.initAudio();
            }
            owner.recorder.startRecording();
            owner.player.play();
            owner.player.setStereoVolume(0.9f, 0.9f);
            synchronized (owner.recordingLock) {
                owner.recording = true;
            }
        }
        // playLoop runs only after recordLoop returns, and it keeps looping only if playing was
        // set elsewhere.
        owner.recordLoop();
        owner.playLoop();
    }
}
