/*
 * Plays queued PCM frames through an AudioTrack. initPlayback builds the track, the queue and its
 * lock, starts the track and launches a PlayThread that writes frames in arrival order and keeps a
 * copy of the latest one for getBuffer. addFrame fills the queue only while playing is set.
 * stopPlayback hands teardown to a PlayerStopThread that ends the loop, drains the queue and
 * releases the track. init is a separate path that only builds the track, sharing the capture
 * session id when the echo-canceller helper reports support.
 */
package com.beldevo.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.evbedor.network.AcousticEchoCancelerUtils;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPlayer {
    public int minBufferSize;
    byte[] playBuffer;
    int chunkSize = 3840;
    /**
     * Guards playBuffer between the play thread's writes and getBuffer callers.
     */
    Object bufferLock = new Object();
    AudioTrack player = null;
    ArrayList<AudioFrame> frameQueue = null;
    ReentrantLock queueLock = null;
    boolean playing = false;
    boolean playEnded = false;
    private int streamType = 0;

    public AudioPlayer(int iStreamType) {
        this.streamType = iStreamType;
    }

    @SuppressLint("NewApi")
    public void init(final int sampleRate, final boolean pcm8bits, final boolean mono) {
        int channel = mono ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int format = pcm8bits ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channel, format);

        if (player == null) {
            if (!AcousticEchoCancelerUtils.isJellyBeanOrLater() || !AcousticEchoCancelerUtils.isSupported()) {
                player = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, format, minBufferSize,
                        AudioTrack.MODE_STREAM);
            } else {
                player = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, format, minBufferSize,
                        AudioTrack.MODE_STREAM, AudioCaptureController.getAudioSessionId());
            }
        }
        if (player != null) {
            player.setStereoVolume(0.9f, 0.9f);
        }
    }

    public boolean initPlayback(final int sampleRate, final boolean pcm8bits, final boolean mono) {
        int channel = mono ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int format = pcm8bits ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channel, format);

        // Always builds a new track, never tied to the capture session id.
        player = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, format, minBufferSize,
                AudioTrack.MODE_STREAM);

        if (player == null) {
            return false;
        }

        queueLock = new ReentrantLock();
        if (queueLock == null) {
            return false;
        }

        frameQueue = new ArrayList<AudioFrame>();
        if (frameQueue == null) {
            return false;
        }

        // The track is started before the play thread so its writes stream out at once.
        player.play();
        player.setStereoVolume(0.3f, 0.3f);

        // PlayThread sets playing when it runs, so frames added before that are dropped.
        startPlayThread();

        return true;
    }

    public int getMinBufferSize() {
        return minBufferSize;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        PlayerStopThread iPlayerStopThread = new PlayerStopThread(this);
        iPlayerStopThread.start();
    }

    public void addFrame(AudioFrame audioFrame) {
        if (queueLock == null || !playing) {
            return;
        }

        queueLock.lock();
        if (frameQueue != null) {
            frameQueue.add(audioFrame);
        }
        queueLock.unlock();
    }

    /**
     * Returns the stored array itself; it is null until the first frame is played.
     */
    public byte[] getBuffer() {
        synchronized (bufferLock) {
            return playBuffer;
        }
    }

    public void setBuffer(byte[] buffer, int len) {
        synchronized (bufferLock) {
            // A fresh array on each call means an array returned earlier by getBuffer is never
            // overwritten.
            playBuffer = new byte[len];
            System.arraycopy(buffer, 0, playBuffer, 0, len);
        }
    }

    void startPlayThread() {
        new PlayThread(this, "Audio Play Thread").start();
    }
}
