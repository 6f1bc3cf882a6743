/*
 * Runs a two-way audio session: start5 opens an AudioTrack for playback and an AudioRecord on the
 * microphone at one sample rate and channel layout, then starts a CaptureThread that plays one
 * queued frame and records one frame on each pass, handing recorded bytes to the
 * AudioFrameListener. Remote frames come in through addFrame under queueLock. recordLock keeps the
 * capture loop and the CaptureStopThread started by stop() from using the recorder at the same
 * time. When the echo-canceller helper reports support, the recorder's session id goes into a
 * static field, which AudioPlayer.init also reads.
 */
package com.beldevo.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.evbedor.network.AcousticEchoCancelerUtils;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class AudioCaptureController {
    AudioFrameListener callback = null;
    AudioRecord recorder = null;

    /**
     * capturing keeps CaptureThread's loop running; captureEnded is cleared by that thread when
     * the loop exits.
     */
    boolean capturing = false;
    boolean captureEnded = false;

    /**
     * Bytes per recorded frame, set by start5 before the capture thread allocates its buffers from
     * it.
     */
    int frameSize = 0;
    /**
     * Taken from pcm8bits; when true the capture thread reads 16-bit samples into a short array
     * instead of bytes.
     */
    boolean shortMode = false;
    ReentrantLock recordLock = new ReentrantLock();

    AudioTrack player = null;
    /**
     * FIFO of frames waiting to be played, created in start5 and drained and set to null by
     * CaptureStopThread.
     */
    ArrayList<AudioFrame> frameQueue = null;
    ReentrantLock queueLock = null;
    /**
     * Stop handshake: CaptureStopThread clears playing, sets playEnded, and polls until
     * CaptureThread clears playEnded on exit.
     */
    boolean playing = false;
    boolean playEnded = false;

    public int frameCount;
    private int flags = 0;
    /**
     * Bytes gathered so far toward the current frame; it persists across loop passes and returns
     * to 0 after each full frame.
     */
    int bytesFilled;
    static int audioSessionId;
    AcousticEchoCancelerUtils echoCanceler;

    public AudioCaptureController(AudioFrameListener callback) {
        this.callback = callback;
    }

    @SuppressLint("NewApi")
    public boolean start5(final int sampleRate, final boolean pcm8bits, final boolean mono,
                          final int frameByte) {
        // Sizes every capture buffer: byte mode delivers frames of frameByte bytes, short mode
        // reads frameByte/2 samples, so 640 gives 320 samples, which is 640 bytes per callback.
        frameSize = frameByte;
        shortMode = pcm8bits;

        int channel = mono ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int format = pcm8bits ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int size = AudioTrack.getMinBufferSize(sampleRate, channel, format);

        // An existing track from an earlier start is reused; only a missing one is built.
        if (player == null) {
            if (!AcousticEchoCancelerUtils.isJellyBeanOrLater() || !AcousticEchoCancelerUtils.isSupported()) {
                player = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, format, size,
                        AudioTrack.MODE_STREAM);
            } else {
                player = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, format, size,
                        AudioTrack.MODE_STREAM, getAudioSessionId());
            }
        }

        if (player != null) {
            queueLock = new ReentrantLock();
            if (queueLock == null) {
                return false;
            }

            frameQueue = new ArrayList<AudioFrame>();
            if (frameQueue == null) {
                return false;
            }

            player.play();
            player.setStereoVolume(0.7f, 0.7f);
        }

        // The recorder always uses 16-bit PCM whatever pcm8bits says, so its buffer size is worked
        // out for that encoding.
        size = AudioRecord.getMinBufferSize(sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);

        // Does not block: start fails at once while another thread holds recordLock, for example a
        // stop thread still releasing the previous recorder.
        if (recordLock.isLocked()) {
            return false;
        }

        recordLock.lock();

        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (recorder == null) {
                recordLock.unlock();
                return false;
            }

            if (AcousticEchoCancelerUtils.isJellyBeanOrLater() && AcousticEchoCancelerUtils.isSupported()) {
                // Must follow recorder creation so the stored id and the echo canceller both refer
                // to this recorder's session.
                updateSessionId();
                if (echoCanceler == null) {
                    echoCanceler = new AcousticEchoCancelerUtils();
                }
                echoCanceler.enable(getAudioSessionId());
            }
            recorder.startRecording();
        } catch (RuntimeException e) {
            // Released here, else the stop thread's stop() throws on it while holding recordLock.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recordLock.unlock();
            return false;
        }

        // Unlocked before the thread starts, since the capture loop takes recordLock for every
        // read.
        recordLock.unlock();

        startCaptureThread();

        System.out.println("Start thead:" + recorder.toString() + "=====m_iFrameSize==" + frameSize);
        return true;
    }

    public boolean isPlaying() {
        return playing;
    }

    @SuppressLint("NewApi")
    public void updateSessionId() {
        if (recorder != null)
            audioSessionId = recorder.getAudioSessionId();
    }

    @SuppressLint("NewApi")
    public static int getAudioSessionId() {
        return audioSessionId;
    }

    /**
     * Frames are kept only while playing is set, which CaptureThread sets when it starts; earlier
     * or later frames are dropped. The frame object itself is queued, and the capture thread
     * releases it after writing it.
     */
    public void addFrame(AudioFrame audioFrame) {
        System.out.println("===audio======AddAudioFrame===0000======");
        if (queueLock != null && playing) {
            System.out.println("===audio======AddAudioFrame==11111=======");
            AudioFrame iFrameAtom = audioFrame;
            queueLock.lock();
            if (frameQueue != null) {
                System.out.println("===audio======AddAudioFrame=======2222===iFrameAtom=" + iFrameAtom);
                frameQueue.add(iFrameAtom);
            }
            queueLock.unlock();
        }
        System.out.println("===audio======AddAudioFrame==3333=======");
    }

    /**
     * Returns at once; all teardown runs on a separate thread.
     */
    public void stop() {
        CaptureStopThread iCaptureStopThread = new CaptureStopThread(this);
        iCaptureStopThread.start();
    }

    // Converts little-endian 16-bit samples to bytes
    byte[] toBytes(short[] sValue, int length) {
        // Low byte first: sample 0x1234 becomes 0x34 then 0x12. length counts samples, so the
        // result holds 2 * length bytes.
        byte[] value = new byte[length * 2];

        for (int i = 0; i < length; i++) {
            value[i * 2] = (byte) (sValue[i] & 0xff);
            value[i * 2 + 1] = (byte) ((sValue[i] >> 8) & 0xff);
        }

        return value;
    }

    void startCaptureThread() {
        // The thread name reads recorder, so this may only run after a recorder was created.
        new CaptureThread(this, "Audio Capture Thread:" + recorder.toString()).start();
    }
}
