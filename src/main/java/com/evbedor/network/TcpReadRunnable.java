/*
 * Thread body that runs TcpSocketEngine.readLoop, the engine's blocking receive loop.
 */
package com.evbedor.network;

class TcpReadRunnable implements Runnable
{

	final TcpSocketEngine engine;

	TcpReadRunnable(TcpSocketEngine engine)
	{
		this.engine = engine;
	}

	public void run()
	{
		engine.readLoop();
	}
}
