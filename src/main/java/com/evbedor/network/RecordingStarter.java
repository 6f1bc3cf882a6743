/*
 * Sets recording under recordingLock unless it is already set. It then builds a fresh recorder
 * under recorderLock, starts it, and runs recordLoop on this thread until recording is cleared or
 * the channel stops. Each step is skipped once stopped has been raised.
 */
package com.evbedor.network;

class RecordingStarter extends Thread {
    final AudioChannel owner;

    RecordingStarter(AudioChannel o) {
        owner = o;
    }

    public void run() {
        if (!owner.isStopped()) {
            synchronized (owner.recordingLock) {
                if (owner.isStopped()) {
                    return;
                }
                if (owner.recording) {
                    return;
                }
                owner.recording = true;
            }
            if (!owner.isStopped()) {
                synchronized (owner.recorderLock) {
                    if (!owner.isStopped()) {
                        owner.createRecorder();
                        if (owner.recorder == null) {
                            return;
                        }
                        owner.recorder.startRecording();
                    } else {
                        return;
                    }
                }
                if (!owner.isStopped()) {
                    owner.recordLoop();
                }
            }
        }
    }
}
