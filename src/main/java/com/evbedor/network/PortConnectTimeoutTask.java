/*
 * Runs once when a PortSocketEngine gets no data within its connect timeout. It reports status 203
 * for connection type 1 and 103 otherwise, then clears reading so the read loop stops at its next
 * check.
 */
package com.evbedor.network;

import java.util.TimerTask;

class PortConnectTimeoutTask extends TimerTask {
	final PortSocketEngine engine;
	
	  PortConnectTimeoutTask(PortSocketEngine engine)
	  {
		  this.engine = engine;
	  }
	  
	  @Override
	  public void run() {
		  System.out.println("=====PortSocket StartConnectTimer connect timeout==");
		  if (engine.connectionType == 1) 
		  {
			  engine.callback.onStatus(203, engine.connectionType, "连接超时", null);
		  }
		  else
		  {
			  engine.callback.onStatus(103, engine.connectionType, "连接超时", null);
		  }
		  
		  engine.reading = false;
	  }
}
