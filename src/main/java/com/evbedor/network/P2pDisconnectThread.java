/*
 * Closes a P2P link away from the calling thread. If the data loop is running, it clears running,
 * sets processing and polls every millisecond until another thread clears processing. It then
 * marks the link aborted and, when the handle is non-zero, closes it and drops the handle and
 * receive buffer.
 */
package com.evbedor.network;

import android.util.Log;

class P2pDisconnectThread extends Thread {
	final P2P p2p;

	P2pDisconnectThread(P2P p2p) {
		this.p2p = p2p;
	}

	@Override
	public void run() {
		if (p2p.running) {
			p2p.running = false;
			p2p.processing = true;

			while (p2p.processing) {
				System.out.println("======p2p DisConnect while=====");
				try {
					Thread.sleep(1L);
				}
				catch (InterruptedException e) {}
			}

			System.out.println("disconnect========33333333=========");
		}
		
		System.out.println("disconnect========33333333=======m_hP2PSocket==" + p2p.socketHandle);
		p2p.aborted = true;
		if (p2p.socketHandle != 0) {
			try {
				P2P.p2p_close(p2p.socketHandle);
				p2p.socketHandle = 0;
				p2p.recvBuffer = null;
				System.out.println("disconnect========4444444444=========");
			}
			catch (Exception e) {
				Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
			}
		}
		
		else System.out.println("disconnect========555555555=========");
		  
	}
}
