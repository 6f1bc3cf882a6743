/*
 * Thin Java front for the native speex library, loaded once when the class is first used. Echo
 * cancellation and denoising each follow an init, process and exit cycle, and exitAll ends both.
 * The public methods pass their arrays straight to native code and return its status.
 */
package com.talsalio;

public class Speex {

	static {
		System.loadLibrary("speex");
	}
	
	// ================= 回声抑制 ===============
	public int initEcho(int sampleRate, int fps, int filterLength) {
		return initAudioAEC(sampleRate, fps, filterLength);
	}
	private native int initAudioAEC(int sampleRate, int fps, int filterLength);
	
	/**
	 * The three arrays go to native code as they are; the int result is the native status.
	 */
	public int processEcho(byte[] speekData, byte[] hearData, byte[] echoData) {
		return procAudioAEC(speekData, hearData, echoData);
	}
	private native int procAudioAEC(byte[] speekData, byte[] hearData, byte[] echoData);
	
	public int exitEcho() {
		return exitAudioAEC();
	}
	private native int exitAudioAEC();
	
	// ================= 降噪 ===============
	public int initDenoise() {
		return initAudioDeNose();
	}
	private native int initAudioDeNose();
	
	public int initDenoiseWithParams(int sampleRate, int fps) {
		return initAudioDeNose2(sampleRate, fps);
	}
	private native int initAudioDeNose2(int sampleRate, int fps);
	
	/**
	 * Separate native entry points exist for 8 kHz and 16 kHz data.
	 */
	public int processDenoise8K(byte[] pcmData) {
		return procAudioDeNose8K(pcmData);
	}
	private native int procAudioDeNose8K(byte[] pcmData);
	
	public int processDenoise16K(byte[] pcmData) {
		return procAudioDeNose16K(pcmData);
	}
	private native int procAudioDeNose16K(byte[] pcmData);
	
	public int exitDenoise() {
		return exitAudioDeNose();
	}
	private native int exitAudioDeNose();
	
	private native int test(byte[] pcm);
	private native int procPlayback(short[] playPcm);
	private native int procCapture(short[] capPcm, short[] outPcm);

	/**
	 * Native return codes are ignored here.
	 */
	public void exitAll() {
		exitAudioAEC();
		exitAudioDeNose();
	}
	/**
	 * Sends a one-byte array holding 1 and prints its first byte after the native call, showing
	 * whether native code changed it.
	 */
	public void testBytes() {
		byte[] bytes = new byte[1];
		bytes[0] = 1;
		test(bytes);
		System.out.println("=speex=bytes[0]===="+bytes[0]);
	}
	public void playbackPcm(short[] playPcm) {
		procPlayback(playPcm);
	}
	public short[] capturePcm(short[] capPcm) {
		// The output array matches the input length and is returned after the native call fills
		// it.
		short[] outPcm = new short[capPcm.length];
		procCapture(capPcm, outPcm);
		return outPcm;
	}
}
