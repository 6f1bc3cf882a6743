/*
 * Records frames into an MP4 file through a native library. open creates the file and keeps the
 * integer handle it returns. writeFrame appends data with a timestamp and codec type to that file,
 * and close finishes it. isIFrame inspects a buffer by itself and needs no open file.
 */
package com.beldevo.network;

public class MP4Record {

	static {
		System.loadLibrary("MP4Record");
	}

	public int open(String filename, int width, int height, int fps) {
		fileHandle = createMp4File(filename, width, height, fps);
		return fileHandle;
	}

	public void writeFrame(byte[] data, int length, long timestamp, int codecType) {
		writeMp4File(fileHandle, data, length, timestamp, codecType);
	}

	public int isIFrame(byte[] data, int length) {
		return checkIFrame(data, length);
	}

	public void close() {
		closeMp4File(fileHandle);
	}

	private static native int createMp4File(String filename, int width, int height, int fps);

	private static native void writeMp4File(int fileHandle, byte[] data, int length, long timestamp, int type);

	private static native int checkIFrame(byte[] data, int length);

	private static native void closeMp4File(int fileHandle);

	private int fileHandle = 0;

	private Object lock = new Object();
}
