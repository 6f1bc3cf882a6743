/*
 * Captures microphone PCM, encodes it with the G711 codec and hands it to an AudioSink in
 * 4-byte-headed packets, and plays queued frames through a streaming AudioTrack after decoding
 * them. The public start, stop, enqueue and release calls return at once and do their work on new
 * helper Threads that share this object's fields. PlaybackStarter and RecordingStarter go on to
 * run playLoop and recordLoop on their own threads until the playing or recording flag drops. The
 * volatile stopped flag is set by release() and cleared only by setStopped(false) or
 * startSession(); every loop and starter bails out at its next check of it. Separate monitors
 * guard the flags, the recorder, the player and the pendingFrames queue.
 */
package com.evbedor.network;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.g711.G711;

import java.util.ArrayList;

public class AudioChannel {
    /**
     * Created lazily by ensureCodec and nulled by ChannelReleaser, so recordLoop re-creates it
     * while playLoop skips decoding as long as it is null.
     */
    G711 codec;
    AudioSink sink;
    /**
     * Guarded by recorderLock. recordLoop holds that lock across each read, encode and sink call,
     * so a stop or release waits for the current chunk to finish.
     */
    AudioRecord recorder;
    /**
     * Guarded by playerLock, which playLoop holds around each write.
     */
    AudioTrack player;
    boolean enabled;
    /**
     * True while recordLoop should keep reading; set under recordingLock by the starters and
     * cleared by the stoppers and by recordLoop on exit. playLoop plays nothing while it is true.
     */
    boolean recording;
    /**
     * True while playLoop should keep running. PlaybackStarter refuses to start a second loop
     * while it is set, and playLoop clears it on exit so playback can be started again.
     */
    boolean playing;
    /**
     * FIFO of frames waiting for playback, guarded by frameLock. It is null after a stop or
     * release and is re-created on demand by the enqueuers and PlaybackStarter.
     */
    ArrayList<DataBuffer> pendingFrames;
    /**
     * volatile so the helper threads see a release without taking a lock.
     */
    volatile boolean stopped;

    final int defaultFrameSize;
    final int defaultSampleRate;
    final int defaultChannels;
    final int defaultEncoding;

    /**
     * Starts at 1600 and is replaced by AudioRecord.getMinBufferSize in initAudio and
     * createRecorder; the recorder gets ten times that value.
     */
    int bufferSize;
    int sampleRate;
    int frameSize;
    int channels;
    int encoding;

    /**
     * initAudio takes playerLock while holding recorderLock, so any code that nests these two must
     * keep that order.
     */
    Object recordingLock;
    Object playingLock;
    Object frameLock;
    Object recorderLock;
    Object playerLock;

    /**
     * Receives one packet batch per recorder read from recordLoop, and raw bytes from deliverPcm.
     */
    public interface AudioSink {
        void onAudioData(byte[] audioData, int offset, int length);
    }

    /**
     * Defaults are 8000 Hz, 16-bit PCM and frameSize 1600. The recorder and player are always
     * configured with CHANNEL_CONFIGURATION_MONO.
     */
    public AudioChannel(AudioSink sink) {
        this.defaultFrameSize = 1600;
        this.defaultSampleRate = 8000;
        this.defaultChannels = 2;
        this.defaultEncoding = AudioFormat.ENCODING_PCM_16BIT;
        this.recordingLock = new Object();
        this.playingLock = new Object();
        this.frameLock = new Object();
        this.recorderLock = new Object();
        this.playerLock = new Object();
        this.bufferSize = 1600;
        this.sampleRate = this.defaultSampleRate;
        this.frameSize = this.defaultFrameSize;
        this.channels = this.defaultChannels;
        this.encoding = this.defaultEncoding;
        this.sink = sink;
        this.recording = false;
        this.playing = false;
        ensureCodec();
    }

    /**
     * encoding is passed straight to getMinBufferSize and to the AudioRecord and AudioTrack
     * constructors.
     */
    public AudioChannel(AudioSink sink, int sampleRate, int frameSize, int channels, int encoding) {
        this.defaultFrameSize = 1600;
        this.defaultSampleRate = 8000;
        this.defaultChannels = 2;
        this.defaultEncoding = AudioFormat.ENCODING_PCM_16BIT;
        this.recordingLock = new Object();
        this.playingLock = new Object();
        this.frameLock = new Object();
        this.recorderLock = new Object();
        this.playerLock = new Object();
        this.bufferSize = 1600;
        this.sampleRate = sampleRate;
        this.frameSize = frameSize;
        this.channels = channels;
        this.encoding = encoding;
        this.sink = sink;
        ensureCodec();
        this.recording = false;
        this.playing = false;
    }

    /**
     * Releases any existing recorder and player first so their native resources are freed. It
     * sizes each buffer at ten times the platform minimum and installs a fresh empty frame queue,
     * dropping any frames already queued. SessionStarter calls it when either device is missing.
     */
    public void initAudio() {
        synchronized (this.recorderLock) {
            this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, this.encoding);
            if (this.recorder != null) {
                this.recorder.release();
            }
            this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, this.encoding, this.bufferSize * 10);
            System.out.println("=init_audio=recorder==" + this.recorder);
            if (this.recorder == null) {
                return;
            }
            int playerBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, this.encoding);
            // In AudioTrack.MODE_STREAM the PCM is pushed with write() as it is decoded.
            synchronized (this.playerLock) {
                if (this.player != null) {
                    this.player.release();
                }
                this.player = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, this.encoding, playerBufferSize * 10, AudioTrack.MODE_STREAM);
            }
            if (this.codec == null) {
                this.codec = new G711();
            }
        }
        synchronized (this.frameLock) {
            this.pendingFrames = new ArrayList<>();
        }
    }

    /**
     * Replaces recorder directly without taking a lock; RecordingStarter calls it while holding
     * recorderLock.
     */
    public void createRecorder() {
        this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, this.encoding);
        this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, this.encoding, this.bufferSize * 10);
    }

    /**
     * Replaces player directly; PlaybackStarter calls it under playerLock when the current player
     * is missing or not initialized.
     */
    public void createPlayer() {
        int playerBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, this.encoding);
        this.player = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, this.encoding, playerBufferSize * 10, AudioTrack.MODE_STREAM);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 1 is AudioTrack.STATE_INITIALIZED. The method is true when there is no player, when playback
     * is off, or when the track failed to initialize.
     */
    public boolean isPlayerNotReady() {
        return this.player == null || !this.playing || this.player.getState() != 1;
    }

    /**
     * The PlaybackStarter thread becomes the playback thread and runs playLoop until playing is
     * cleared.
     */
    public void startPlayback() {
        new PlaybackStarter(this).start();
    }

    public void stopRecording() {
        new RecordingStopper(this).start();
    }

    /**
     * After release(), stopped must be cleared here before startPlayback or startRecording do
     * anything again; startSession clears it itself.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void startRecording() {
        new RecordingStarter(this).start();
    }

    public void startSession() {
        new SessionStarter(this).start();
    }

    /**
     * Checked here and again in BytesFrameEnqueuer because playing can change before the new
     * thread runs. The data is wrapped as a single DataBuffer frame.
     */
    public void enqueuePcm(byte[] audioData) {
        if (!isStopped() && this.playing) {
            new BytesFrameEnqueuer(this, audioData).start();
        }
    }

    /**
     * No checks here; FrameEnqueuer drops the frame unless playback is on and the channel is not
     * stopped.
     */
    public void enqueueFrame(DataBuffer frame) {
        new FrameEnqueuer(this, frame).start();
    }

    /**
     * Asynchronous: the channel is not yet torn down when this returns.
     */
    public void release() {
        new ChannelReleaser(this).start();
    }

    // doubles each sample, clamping values that would overflow
    void amplifyShorts(short[] data, int offset, int length) {
        // Example: 16350 becomes 32700, 16351 is clamped to 32700 and -16351 to -32700. The limits
        // keep the shift inside the short range.
        for (int i = 0; i < length; i++) {
            if (data[i + offset] > 16350) {
                data[i + offset] = 32700;
            } else if (data[i + offset] < -16350) {
                data[i + offset] = -32700;
            } else {
                data[i + offset] = (short) (data[i + offset] << 1);
            }
        }
    }

    /**
     * 63 becomes 126 and 64 is clamped to 127; -64 becomes -128 and -65 is clamped to -128.
     */
    void amplifyBytes(byte[] data, int offset, int length) {
        for (int i = 0; i < length; i++) {
            if (data[i + offset] > 63) {
                data[i + offset] = Byte.MAX_VALUE;
            } else if (data[i + offset] < -64) {
                data[i + offset] = Byte.MIN_VALUE;
            } else {
                data[i + offset] = (byte) (data[i + offset] << 1);
            }
        }
    }

    /**
     * Each pass takes the head of pendingFrames under frameLock, decodes it, then clears and
     * removes it. It then writes the decoded PCM to the player under playerLock. While recording
     * is true or the queue is empty, a pass writes nothing and the loop spins. The repeated
     * stopped and playing checks let release or stopPlayback end the loop between any two steps.
     */
    public void playLoop() {
        System.out.println("===start_play_thread=_playing=" + this.playing);
        while (this.playing) {
            if (isStopped()) {
                return;
            }
            synchronized (this.recordingLock) {
                System.out.println("===start_play_thread=_recording=" + this.recording);
                // continue goes back to the playing test at the top, so the loop keeps running but
                // plays nothing during recording.
                if (this.recording) {
                    continue;
                }
            }
            if (isStopped() || !this.playing) {
                break;
            }
            byte[] wBuffer = null;
            synchronized (this.frameLock) {
                if (isStopped() || !this.playing) {
                    break;
                }
                if (this.pendingFrames != null && this.pendingFrames.size() > 0) {
                    DataBuffer frame = this.pendingFrames.get(0);
                    if (isStopped()) {
                        break;
                    }
                    if (frame != null && frame.getData() != null) {
                        if (isStopped()) {
                            break;
                        }
                        System.out.println("==(frame.get_buffer()==len==" + frame.getData().length);
                        if (this.codec != null) {
                            // Decodes frame.getLength() bytes of the frame's data; the whole
                            // result is written below.
                            wBuffer = this.codec.decode(frame.getData(), frame.getLength());
                            System.out.println("==wBuffer===" + wBuffer.length);
                        }
                    }
                    if (isStopped() || !this.playing) {
                        break;
                    }
                    // The frame is cleared and removed even when decoding was skipped, so a frame
                    // without data does not block the queue.
                    frame.clear();
                    if (isStopped() || !this.playing) {
                        break;
                    }
                    this.pendingFrames.remove(0);
                    if (isStopped() || !this.playing) {
                        break;
                    }
                }
            }
            System.out.println("==_playing===" + this.playing);
            if (isStopped() || !this.playing) {
                break;
            }
            // The write happens after frameLock is released, so enqueuers are not held up while
            // the track blocks.
            synchronized (this.playerLock) {
                if (!isStopped() && this.playing) {
                    if (this.player != null && wBuffer != null && this.player.getState() == 1) {
                        if (isStopped() || !this.playing) {
                            break;
                        }
                        this.player.write(wBuffer, 0, wBuffer.length);
                    }
                    continue;
                }
            }
            break;
        }
        // Cleared on every exit so that PlaybackStarter can start a new loop later.
        this.playing = false;
    }

    public void stopPlayback() {
        new PlaybackStopper(this).start();
    }

    public void ensureCodec() {
        if (this.codec == null) {
            this.codec = new G711();
        }
    }

    /**
     * Each pass reads up to 1600 bytes under recorderLock, encodes them, packs them and hands them
     * to the sink, all on the calling thread. A stop or release waits on recorderLock until the
     * current pass ends.
     */
    public void recordLoop() {
        while (this.recording && !isStopped()) {
            byte[] buffer = new byte[1600];
            synchronized (this.recorderLock) {
                if (!isStopped() && this.recording) {
                    if (this.recorder != null) {
                        if (isStopped() || !this.recording || this.recorder.getRecordingState() == 0) {
                            break;
                        }
                        int len = this.recorder.read(buffer, 0, 1600);
                        if (len > 0) {
                            ensureCodec();
                            byte[] audioData = this.codec.encode(buffer, len);
                            if (this.sink != null) {
                                // split the encoded data into packets of up to 80 bytes, each with a 4-byte header
                                byte[] header = new byte[4];
                                // Header byte 0 stays 0, byte 1 is 1 and byte 2 is 40. Byte 3 is
                                // 40 for a full 80-byte packet and the byte count for a shorter
                                // last packet.
                                header[1] = 1;
                                header[2] = 40;
                                int destLength = audioData.length;
                                // Example: 200 encoded bytes give ceil(200/80)=3 packets and
                                // destBufLen 3*4+200=212. The packets carry 80, 80 and 40 bytes,
                                // and the last header[3] is 40. For 160 bytes, off+80 equals
                                // destLength, so both packets are full and destBufLen is 168.
                                int packetCount = (int) Math.ceil((float) destLength / 80);
                                int destBufLen = (int) (Math.ceil((float) destLength / 80) * 4 + destLength);
                                byte[] destBuf = new byte[destBufLen];
                                int off = 0;
                                int srcLen = 0;
                                // With empty encoded output destBufLen is 0, so the loop is
                                // skipped and an empty array reaches the sink.
                                while (srcLen < destBufLen) {
                                    int dstLen;
                                    if (off + 80 > destLength) {
                                        dstLen = destLength - off;
                                        header[3] = (byte) (dstLen & 255);
                                    } else {
                                        header[3] = (byte) 40;
                                        dstLen = 80;
                                    }
                                    if (dstLen < 0) {
                                        break;
                                    }
                                    System.arraycopy(header, 0, destBuf, srcLen, 4);
                                    System.arraycopy(audioData, off, destBuf, srcLen + 4, dstLen);
                                    srcLen += dstLen + 4;
                                    off += dstLen;
                                }
                                // One sink call per recorder read, with all packets back to back.
                                this.sink.onAudioData(destBuf, 0, destBuf.length);
                            }
                        }
                    }
                    if (!isStopped() && this.recording) {
                        continue;
                    }
                }
            }
            break;
        }
        // Cleared on exit so RecordingStarter or SessionStarter can start recording again.
        this.recording = false;
    }

    /**
     * Forwards bytes to the sink unencoded and unpacketized, and only while the channel is not
     * stopped.
     */
    public void deliverPcm(byte[] data, int offset, int length) {
        if (!(this.sink == null || isStopped() || isStopped())) {
            this.sink.onAudioData(data, 0, data.length);
        }
    }

    public boolean isStopped() {
        return this.stopped;
    }

    /**
     * Same as release(), so it is also asynchronous.
     */
    public void close() {
        release();
    }
}
