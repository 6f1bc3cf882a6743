package com.evbedor.network;

/** Socket error codes that the socket engines hand to Channel.notifyError. */
final class SocketErrorCode {
	static final int CONNECT_ERROR = -1;
	static final int CONNECT_TIMEOUT = -2;
	static final int READ_ERROR = -3;
	static final int READ_EXCEPTION = -4;
	static final int CONNECTION_CLOSED = -5;
	static final int RECEIVE_FAILED = -6;
}
