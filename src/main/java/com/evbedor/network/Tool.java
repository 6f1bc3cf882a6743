/*
 * Holds the global mode and host that PTZSocket reads to pick its connection target, and converts
 * ints to and from little-endian bytes.
 */
package com.evbedor.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Tool {
	public static int mode = 0;
	public static String host = "";
	
	public static byte[] packBytes(int literal) {
		// Low byte first, so 0x01020304 gives {04, 03, 02, 01}.
		return new byte[] { (byte) (literal & 0xFF), (byte) ((literal >> 8) & 0xFF),
				(byte) ((literal >> 16) & 0xFF), (byte) ((literal >> 24) & 0xFF) };
	}

	public static int swapBytes(int inValue) {
		// Reverses the byte order, so 0x00000102 becomes 0x02010000.
		return (inValue & 0x000000FF) << 24 | (inValue & 0x0000FF00) << 8
				| (inValue & 0x00FF0000) >> 8 | (inValue & 0xFF000000) >> 24;
	}

	public static int bytesToInt(byte[] bytes) {
		int value = 0;
		for (int j = 0;; ++j) {
			if (j >= 4) {
				return value;
			}
			// Treats bytes[3] as the most significant byte, so {02, 01, 00, 00} gives 0x00000102,
			// the inverse of packBytes; the array needs at least four bytes.
			value = value << 8 | 0xFF & bytes[(3 - j)];
		}
	}

	public static byte[] intToBytes(int inValue) {
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		byte[] buffer = null;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			// writeInt is big-endian, so writing the swapped value emits the low byte first: 0x102
			// yields 02 01 00 00.
			dos.writeInt(swapBytes(inValue));
			buffer = bos.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
				if (dos != null) {
					dos.close();
				}
			} catch (Exception ei) {

			}
		}
		// An IOException leaves an empty array instead of null.
		if (buffer == null) {
			buffer = new byte[0];
		}
		return buffer;
	}
}
