/*
 * Timer task fired when the engine's connect time runs out. It reports a timeout status to the
 * callback, with code 203 for connect type 1 and 103 otherwise, then clears running under runLock.
 */
package com.evbedor.network;

import java.util.TimerTask;

//连接超时处理
class EngineConnectTimeoutTask extends TimerTask {
	final P2pSocketEngine engine;
	EngineConnectTimeoutTask(P2pSocketEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		System.out.println("=P2P==StartConnectTimer===ResponseError=");
		if (engine.callback != null) {
			if (engine.connectType == 1) engine.callback.onStatus(203, engine.connectType, "连接超时", null);
			else engine.callback.onStatus(103, engine.connectType, "连接超时", null);
		}
		synchronized (engine.runLock) {
			engine.running = false;
		}
	}
}
