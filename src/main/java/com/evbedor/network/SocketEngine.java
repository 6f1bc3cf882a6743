/*
 * Operations a BufferedChannel delegates to its transport. In both shown implementations connect
 * returns 0 on success and a negative code on failure.
 */
package com.evbedor.network;

public interface SocketEngine
{

	int connect(String sHost, int iPort);

	void disconnect();

	void send(byte[] SendData, int iBufferLen);

	void setDisconnecting(boolean disconnecting);
	
	boolean isUnusable();
	
	void setEnabled(boolean enabled);
	
	void handleFrameHeader(FrameHeader header);
	
	
	
}
