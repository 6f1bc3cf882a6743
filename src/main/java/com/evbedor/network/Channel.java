/*
 * Link between a socket engine and the channel that owns it: connecting, sending, closing, error
 * reports and incoming data.
 */
package com.evbedor.network;

public interface Channel
{

	boolean connect(String host, int port);

	void send(byte[] SendData, int iBufferLen);

	void close();

	// 通知错误码
	void notifyError(int error);
	
	void onData(byte[] data, int len);
	
	void handleFrameHeader(FrameHeader header);
}
