/*
 * Tears down a PortSocketEngine on a thread of its own. It closes the socket first, then the
 * streams, then clears reading and drops readBuffer. A close that throws is only logged, and the
 * later steps still run.
 */
package com.evbedor.network;

import android.util.Log;

import java.io.IOException;

class PortDisconnectThread extends Thread {
	final PortSocketEngine engine;
	  PortDisconnectThread(PortSocketEngine engine) {
		  this.engine = engine;
	  }

	  public void run() {
		
		  if (engine.socket != null)
			{
				try
				{
					engine.socket.close();
					engine.socket = null;
					
					if (engine.inputStream != null)
					{
						engine.inputStream.close();
						engine.inputStream = null;
					}
					if (engine.outputStream != null)
					{
						engine.outputStream.close();
						engine.outputStream = null;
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
				engine.reading = false;
				engine.closing = true;
				
				while (engine.closing)
				{
					System.out.println("======TCP DisConnect while=====");
					try
					{
						Thread.sleep(1);
					} catch (InterruptedException e)
					{
					}
				}
			}
			System.out.println("===Video===TCP DisConnect while=====");
			// With readBuffer null, isUnusable returns true, so a running readLoop breaks at its
			// next check.
			engine.readBuffer = null;
			
			
	  }
}
