/*
 * Clears recording so recordLoop ends, then stops and releases the recorder under recorderLock,
 * which waits for the loop's current read to finish.
 */
package com.evbedor.network;

class RecordingStopper extends Thread {
    final AudioChannel owner;

    RecordingStopper(AudioChannel o) {
        owner = o;
    }

    public void run() {
        synchronized (owner.recordingLock) {
            owner.recording = false;
        }
        synchronized (owner.recorderLock) {
            if (owner.recorder != null) {
                owner.recorder.stop();
                owner.recorder.release();
                owner.recorder = null;
            }
        }
    }
}
