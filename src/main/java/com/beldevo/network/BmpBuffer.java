/*
 * Holds a byte buffer sized for a bitmap image at three bytes per pixel plus its headers, and lets
 * callers copy raw pixel frames into it and read the backing array. The constructor fixes the
 * capacity from width and height. setFrame overwrites the buffer from its start on each call.
 * release drops the buffer, after which getData returns null. Two private helpers write the header
 * fields in little-endian order.
 */
package com.beldevo.network;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BmpBuffer {
	public BmpBuffer(int width, int height) {
		this.width = width;
		this.height = height;
		// For 320x240, imageSize = 320*240*3 = 230400; fileSize and the buffer capacity add
		// 14+40+12 to that, giving 230466.
		imageSize = ((this.width * this.height)) * BYTE_PER_PIXEL;
		fileSize = (this.width * height) * BYTE_PER_PIXEL + FILE_HEADER_SIZE + INFO_HEADER_SIZE + 12;
		
		buffer = ByteBuffer.allocate((this.width * this.height) * BYTE_PER_PIXEL + FILE_HEADER_SIZE + INFO_HEADER_SIZE + 12);
	}
	
	public void setFrame(byte[] src, int width, int height) {
		((Buffer) buffer).rewind();
		buffer.put(src, 0, width * height * BYTE_PER_PIXEL);
	}

	public byte[] getData() {
		return (buffer != null) ? buffer.array() : null;
	}
	
	public void release() {
		buffer = null;
		System.gc();
	}
	
	private byte[] shortLe(int i) {
		final byte[] rv = new byte[2];
		rv[0] = (byte) (i & 0xFF);
		rv[1] = (byte) ((i >> 8) & 0xFF);
		return rv;
	}

	/**
	 * Writes the low byte first, so 230466 (0x38442) becomes 42 84 03 00.
	 */
	private byte[] intLe(int i) {
		final byte[] rv = new byte[4];
		rv[0] = (byte) (i & 0xFF);
		rv[1] = (byte) ((i >> 8) & 0xFF);
		rv[2] = (byte) ((i >> 16) & 0xFF);
		rv[3] = (byte) ((i >> 24) & 0xFF);
		return rv;
	}
	
	private void writeFileHeader() {
		buffer.put(signature);
		buffer.put(intLe(fileSize));
		buffer.put(shortLe(reserved1));
		buffer.put(shortLe(reserved2));
		buffer.put(intLe(dataOffset));
	}

	private void writeInfoHeader() {
		buffer.put(intLe(infoSize));
		buffer.put(intLe(width));
		buffer.put(intLe(height));
		buffer.put(shortLe(planes));
		buffer.put(shortLe(bitCount));
		buffer.put(intLe(compression));
		buffer.put(intLe(imageSize));
		buffer.put(intLe(xPixelsPerMeter));
		buffer.put(intLe(yPixelsPerMeter));
		buffer.put(intLe(colorsUsed));
		buffer.put(intLe(colorsImportant));
	}
	
	private byte[] signature = new byte[] { (byte) 'B', (byte) 'M' };
	private int fileSize = 0;
	private int reserved1 = 0;
	private int reserved2 = 0;
	/**
	 * Pixel data starts after both headers and 12 more bytes, so the offset is 14+40+12 = 66.
	 */
	private int dataOffset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + 12;
	private int infoSize = INFO_HEADER_SIZE;
	private int width = 320;
	private int height = 240;
	private int planes = 1;
	private int bitCount = 16;
	private int compression = 3;
	private int imageSize = width * height * BYTE_PER_PIXEL;
	private int xPixelsPerMeter = 0;
	private int yPixelsPerMeter = 0;
	private int colorsUsed = 0;
	private int colorsImportant = 0;
	private static final int FILE_HEADER_SIZE = 14;
	private static final int INFO_HEADER_SIZE = 40;
	private static final int BYTE_PER_PIXEL = 3;
	
	ByteBuffer buffer = null;
}
