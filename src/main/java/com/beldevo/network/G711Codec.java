/*
 * Wraps a native audio codec. Loading the class loads the native library, and the constructor
 * obtains a native handle. Every encode call, decode call and length query passes that handle to
 * the native side.
 */
package com.beldevo.network;

public class G711Codec {
	static {
		System.loadLibrary("G711Codec");
	}
	
	public G711Codec() {
		handle = Initialize();
	}

	public byte[] decode(byte[] src, int length) {
		return DecodeOneAudio(handle, src, length);
	}

	public int getDecodeLength() {
		return GetDecodeLength(handle);
	}

	public byte[] encode(byte[] src, int length) {
		return EncodeOneAudio(handle, src, length);
	}

	public int getEncodeLength() {
		return GetEncodeLength(handle);
	}

	private static native long Initialize();

	private static native byte[] DecodeOneAudio(long handle, byte[] src, int length);
	
	private static native int GetDecodeLength(long handle);

	private static native byte[] EncodeOneAudio(long handle, byte[] src, int length);

	private static native int GetEncodeLength(long handle);
	
	/**
	 * Stays zero until the constructor stores the value returned by Initialize.
	 */
	private long handle = 0;
}
