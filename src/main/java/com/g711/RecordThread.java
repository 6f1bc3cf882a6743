/*
 * Stops the activity's AudioPlayer, if one exists, off the calling thread;
 * MainActivity.stopPlayback starts it.
 */
package com.g711;

class RecordThread extends Thread {
    final MainActivity activity;

    RecordThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.audioPlayer != null) {
            activity.audioPlayer.stopPlayback();
        }
    }
}
