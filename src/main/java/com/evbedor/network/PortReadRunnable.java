/*
 * Thread body that runs PortSocketEngine.readLoop, the engine's receive loop.
 */
package com.evbedor.network;

class PortReadRunnable  implements Runnable {	
	  final PortSocketEngine engine;	 
	  PortReadRunnable(PortSocketEngine engine) { this.engine = engine; }
	  
	  public void run() {		  
		  engine.readLoop();
	  }
}
