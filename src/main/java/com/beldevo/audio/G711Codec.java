/*
 * Wraps a native codec library through a handle made by Initialize in the constructor; each call
 * passes that handle with the input and returns the native result.
 */
package com.beldevo.audio;

public class G711Codec {
	static {
		System.loadLibrary("G711Codec");
	}

	private static native long Initialize();
	private static native byte[] EncodeOneAudio(long handle, byte[] pPcm, int data_len);
	private static native byte[] DecodeOneAudio(long handle, byte[] pData, int data_len);
	private static native int GetEncodeLength(long handle);
	private static native int GetDecodeLength(long handle);

	private long handle = 0;

	public G711Codec(){
		handle = Initialize();
	}

	//编码
	public byte[] encodeAudio(byte[] pPcm, int data_len){
		return EncodeOneAudio(handle, pPcm, data_len);
	}
	/**
	 * Returns the length the native encoder reports for this handle.
	 */
	public int encodeLength(){
		return GetEncodeLength(handle);
	}

	//解码
	public byte[] decodeAudio(byte[] pData, int data_len) {
		return DecodeOneAudio(handle, pData, data_len);
	}
	public int decodeLength(){
		return GetDecodeLength(handle);
	}
}
