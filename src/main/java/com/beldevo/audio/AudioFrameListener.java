/*
 * Receives each captured PCM frame; the three-argument form also passes the last played bytes.
 */
package com.beldevo.audio;

public interface AudioFrameListener {
    public void onAudioData(byte[] pcmBytes, int pcmLen);

    public void onAudioData(byte[] pcmBytes, int pcmLen, byte[] playData);
}
