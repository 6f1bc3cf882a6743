/*
 * Carries one audio, video or reply payload together with its channel, sequence, timestamp and
 * key-frame flag. The constructor chosen sets the frame type.
 */
package com.beldevo.network;

public class StreamFrame implements Cloneable {

	public int type;
	public boolean keyFrame;
	public int channel;
	public int sequence;
	public long timestamp;
	public byte[] data;
	public int length;

	@Override
	public Object clone() {
		return this.copy();
	}

	public StreamFrame(int channel, int length, long timestamp) {
		type = IO_AUDIO_FRAME;
		keyFrame = false;
		sequence = 0;
		this.channel = channel;
		this.timestamp = timestamp;
		data = null;
		this.length = length;
		// Allocates exactly length bytes; a negative length throws NegativeArraySizeException.
		data = new byte[this.length];
	}

	public StreamFrame(int channel, int length, boolean keyFrame, long timestamp) {
		type = IO_VIDEO_FRAME;
		sequence = 0;
		this.channel = channel;
		this.keyFrame = keyFrame;
		this.timestamp = timestamp;
		data = null;
		this.length = length;
		data = new byte[this.length];
	}

	public StreamFrame(int length, long timestamp) {
		type = IO_REPLY_FRAME;
		keyFrame = false;
		sequence = 0;
		this.channel = 0;
		this.timestamp = timestamp;
		data = null;
		this.length = length;
		data = new byte[this.length];
	}

	public void clearData() {
		data = null;
		length = 0;
	}

	public StreamFrame copy() {
		StreamFrame newframe = null;
		try {
			// Object.clone makes a shallow copy, so the copy shares the data array and name with
			// the original, and writing into one frame's data changes both.
			newframe = (StreamFrame) super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println("Clone frame failed");
		}
		return newframe;
	}

	public String getName() {
		return name;
	}

	public void setName(String chnName) {
		name = chnName;
	}

	/**
	 * Stays null until setName is called, because no constructor sets it.
	 */
	String name;
	public static final int IO_VIDEO_FRAME = 0x0;
	public static final int IO_AUDIO_FRAME = 0x1;
	public static final int IO_REPLY_FRAME = 0x2;
}
