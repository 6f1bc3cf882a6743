/*
 * Runnable that runs the engine's runDataLoop on whatever thread executes it.
 */
package com.evbedor.network;

class EngineConnectRunnable implements Runnable {
	final P2pSocketEngine engine;

	EngineConnectRunnable(P2pSocketEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		this.engine.runDataLoop();
	}
}
