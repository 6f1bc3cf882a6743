/*
 * Opens a BufferedChannel chosen by Tool.mode and, when onFrameDecoded is called, sends the stored
 * command as text after a four-byte length; canAccept returns false and onFrameReady does nothing.
 */
package com.evbedor.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PTZSocket implements VideoCallback {
	private Channel transport = null;
	private String command = null;

	public void close() {
		if (transport != null) {
			transport.close();
			transport = null;
		}
	}

	@Override
	public boolean canAccept(Channel channel) {
		return false;
	}

	public boolean connect(String serverIP, int serverPort,
			String command) {
		boolean ret = false ;
		this.command = command;
		// Any previous channel is closed first, so one PTZSocket holds at most one transport.
		if (transport != null) {
			close();
		}
		transport = new BufferedChannel(this, Tool.mode);
		// Mode 0 uses the given address, mode 1 ignores it in favour of Tool.host on port 201, and
		// any other mode creates the channel without connecting and reports success.
		if (Tool.mode == 0) {
			ret = transport.connect(serverIP, serverPort);
		} else if (Tool.mode == 1) {
			ret = transport.connect(Tool.host, 201);
		} else {
			ret = true;
		}
		return ret ;
	}

	@Override
	public void onFrameDecoded(Channel channel) {
		String strMessage = command;
		// The length counts the four-byte prefix plus the text: "UpStart" gives 11, sent as 0B 00
		// 00 00 followed by seven characters.
		int iRequestLength = strMessage.length() + 4;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(Tool.swapBytes(iRequestLength));
			dos.write(strMessage.getBytes(), 0, strMessage.length());
			bos.close();
			dos.close();
		} catch (IOException e) {
			return;
		}
		transport.send(bos.toByteArray(), iRequestLength);
	}

	@Override
	public void onFrameReady(Channel channel, int errorCode) {

	}
}
