/*
 * Timer task for a connect timeout: it marks the P2P link aborted, reports status 3 for its
 * channel, clears running and disconnects.
 */
package com.evbedor.network;

import java.util.TimerTask;

//连接超时处理
class P2pConnectTimeoutTask extends TimerTask {
	final P2P p2p;

	P2pConnectTimeoutTask(P2P p2p) {
		this.p2p = p2p;
	}

	@Override
	public void run() {
		this.p2p.aborted = true;
		System.out.println("=P2P==StartConnectTimer===ResponseError=");
		if (p2p.callback != null) {
			p2p.callback.onStatus(3, p2p.channelId, null, null);
		}
		p2p.running = false;
		p2p.disconnect();
	}
}
