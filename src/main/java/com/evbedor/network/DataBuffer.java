/*
 * Wraps a byte array with an offset and length marking its valid region; the array is held by
 * reference, and clear() drops it and resets both numbers to zero.
 */
package com.evbedor.network;

/**存取数据的缓冲类*/
public class DataBuffer {
	byte[] data;
	int length, offset;

	public DataBuffer(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void clear() {
		this.data = null;
		this.offset = 0;
		this.length = 0;
	}
}
