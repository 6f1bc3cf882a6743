/*
 * Stops the AudioPlayer directly on the UI thread when clicked; before any playback has created
 * the player it does nothing, and failures are only printed.
 */
package com.g711;

import android.view.View;

class StopButtonListener
        implements View.OnClickListener {
    final MainActivity activity;


    StopButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            if (activity.audioPlayer != null) {
                activity.audioPlayer.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
