/*
 * Runs BufferedChannel.connectData on its own thread, so connect returns before the socket
 * connects.
 */
package com.evbedor.network;

class ConnectThread extends Thread
{
	
	final BufferedChannel channel;
	
	ConnectThread(BufferedChannel channel, String name)
	{
		super(name);
		this.channel = channel;
	}

	public void run()
	{
		channel. connectData();
	}
	
}
