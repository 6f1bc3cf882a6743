/*
 * Shared constants: a 1024-byte packet size, a 51200-byte buffer cap and three type codes.
 */
package com.beldevo.network;

public final class ServerDefine {

	public static final int PACKET_SIZE = 1024;
	public static final int MAX_BUFFER_SIZE = 50 * 1024;

	public static final int TYPE_NONE = 0;
	public static final int TYPE_FIRST = 1;
	public static final int TYPE_SECOND = 2;
}
