/*
 * Streams the recorded file into the activity's AudioPlayer on a worker thread. It reads chunks of
 * the player's minimum buffer size, falling back to 1024 bytes when that is zero or negative,
 * decodes each through G711, wraps the result in an AudioFrame and queues it. When reading ends or
 * fails, the finally block stops playback and closes the stream, but only if the stream was
 * opened.
 */
package com.g711;

import com.beldevo.audio.AudioFrame;

import java.io.FileInputStream;
import java.io.IOException;

class PlaybackThread extends Thread {
    final PlayButtonListener owner;

    PlaybackThread(PlayButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {

            owner.activity.is = new FileInputStream(owner.activity.recordFile);
            int FRAME_LEN = owner.activity.audioPlayer.getMinBufferSize();
            if (FRAME_LEN <= 0) {
                FRAME_LEN = 1024;
            }
            byte[] buffer = new byte[FRAME_LEN];
            int i;
            System.out.println("=====FRAME_LEN===" + FRAME_LEN);
            // The last read can return fewer than FRAME_LEN bytes, so i, not the buffer size, is
            // what decode receives.
            while ((i = owner.activity.is.read(buffer, 0, FRAME_LEN)) != -1) {

                byte[] datas = owner.activity.g711.decode(buffer, i);
                System.out.println("======FRAME_LEN===" + FRAME_LEN + "=dlen===" + datas.length);
                i = datas.length;
                AudioFrame audioFrame = new AudioFrame(0, i, 0L);

                System.arraycopy(datas, 0, audioFrame.data, 0, i);
                owner.activity.audioPlayer.addFrame(audioFrame);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (owner.activity.is != null) {
                owner.activity.stopPlayback();
                try {
                    owner.activity.is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
