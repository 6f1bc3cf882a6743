/*
 * Wraps a native video decoder behind a single handle. init creates the handle and returns 1 on
 * success, or 0 when the native side returns a zero handle. decode passes compressed input and a
 * caller-supplied output array to the native side. release destroys the handle. Call init before
 * decode and before the getters.
 */
package com.beldevo.network;

public class H264Decode {
	static {
		System.loadLibrary("H264Decode");
	}

	public int init() {
		synchronized (lock) {
			handle = Initialize();
		}
		
		return (handle == 0) ? 0 : 1;
	}
	
	public void release() {
		synchronized (lock) {
			// The zero check makes repeated release calls harmless, and resetting the handle marks
			// it as gone for later calls.
			if (handle != 0) {
				Destroy(handle);
				handle = 0;
			}
		}
	}
	
	public int decode(byte[] src, int length, int width, int height, byte[] dst) {
		synchronized (lock) {
			return DecodeOneFrame(handle, src, length, width, height, dst);
		}
	}
	
	public int getFrameCount() {
		return GetDecodeResult(handle);
	}
	
	public int getWidth() {
		return GetWidth(handle);
	}
	
	public int getHeight() {
		return GetHeight(handle);
	}
	
	private static native long Initialize();
	
	private static native void Destroy(long handle);
	
	private static native int DecodeOneFrame(long handle, byte[] src, int length, int width, int height, byte[] dst);
	
	private static native int GetDecodeResult(long handle);
	
	private static native int GetWidth(long handle);
	
	private static native int GetHeight(long handle);
	
	private long handle = 0;
	
	/**
	 * Serializes init, release and decode on the shared handle. The getters read it without
	 * taking the lock.
	 */
	private Object lock = new Object();
}
