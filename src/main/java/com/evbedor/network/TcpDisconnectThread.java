/*
 * Closes a TcpSocketEngine's socket and streams on a separate thread, then clears reading. Closing
 * the socket makes a read blocked in readLoop throw. Because socket is null by then, readLoop's
 * IOException branch sees isUnusable and exits without reporting READ_EXCEPTION.
 */
package com.evbedor.network;

import android.util.Log;

import java.io.IOException;

class TcpDisconnectThread extends Thread
{
	final TcpSocketEngine engine;

	TcpDisconnectThread(TcpSocketEngine engine)
	{
		this.engine = engine;
	}

	public void run()
	{
		if (engine.socket != null)
		{
			try
			{
				// The socket field is nulled right after closing, before the streams are closed,
				// so isUnusable turns true as early as possible.
				engine.socket.close();
				engine.socket = null;

				if (engine.inputStream != null)
				{
					engine.inputStream.close();
				}
				if (engine.outputStream != null)
				{
					engine.outputStream.close();
				}
			}
			catch (IOException e)
			{
				Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
			}

		}

		engine.reading = false;
		if (engine.reading)
		{
			engine.closing = true;
			engine.reading = false;
			while (engine.closing)
			{
				System.out.println("======TCP DisConnect while=====");
				try
				{
					Thread.sleep(1);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		System.out.println("===Video===TCP DisConnect while=====");
	}
}
