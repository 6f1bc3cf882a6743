/*
 * Runs after the TCP connect timeout. It reports CONNECT_ERROR to the engine's channel and clears
 * reading so readLoop stops at its next check.
 */
package com.evbedor.network;

import java.util.TimerTask;

class TcpConnectTimeoutTask extends TimerTask
{
	final TcpSocketEngine engine;

	TcpConnectTimeoutTask(TcpSocketEngine engine)
	{
		this.engine = engine;
	}

	@Override
	public void run()
	{
		if (engine.channel != null)
		{
			engine.channel.notifyError(SocketErrorCode.CONNECT_ERROR);
		}
		engine.reading = false;
	}
}
