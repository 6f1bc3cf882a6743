/*
 * Starts playback of today's recording when the play button is clicked, unless isPlaying says
 * playback is already running.
 */
package com.g711;

import android.view.View;

import com.beldevo.audio.AudioPlayer;

class PlayButtonListener
        implements View.OnClickListener {
    final MainActivity activity;


    PlayButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isPlaying) {
            activity.updateRecordFile();
            if ((activity.recordFile == null) || (!activity.recordFile.exists())) {
                activity.showToast("播放失败，因为文件不存在");
                return;
            }
            // The player is created once and reused; initPlayback runs before the thread starts so
            // the thread reads its buffer size from an initialized player.
            if (activity.audioPlayer == null) activity.audioPlayer = new AudioPlayer(0);
            PlaybackThread playbackThread = new PlaybackThread(this);
            activity.audioPlayer.initPlayback(44100, false, true);
            playbackThread.start();
        }
    }


}
