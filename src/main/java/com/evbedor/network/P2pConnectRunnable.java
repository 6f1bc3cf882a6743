/*
 * Runnable that runs the P2P instance's runDataLoop on whatever thread executes it.
 */
package com.evbedor.network;

class P2pConnectRunnable implements Runnable {
	final P2P p2p;

	P2pConnectRunnable(P2P p2p) {
		this.p2p = p2p;
	}

	@Override
	public void run() {
		this.p2p.runDataLoop();
	}
}
