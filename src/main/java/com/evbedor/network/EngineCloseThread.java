/*
 * Shuts a P2pSocketEngine down on a separate thread. It flags the engine to quit and stop running,
 * then for channel 0 closes the static native socket handle and, when asked, logs out, and finally
 * drops the engine's buffer. Each flag is written under its own lock, and the static handle and
 * login state are changed here under the P2pSocketEngine class lock.
 */
package com.evbedor.network;

import android.util.Log;

class EngineCloseThread extends Thread {
	final P2pSocketEngine engine;
	private final boolean logoutOnClose;

	EngineCloseThread(P2pSocketEngine engine, boolean logoutOnClose) {
		this.engine = engine;
		this.logoutOnClose = logoutOnClose;
	}

	@Override
	public void run() {
		try {
			System.out.println("disconnect=channel===" + engine.channel + "===close p2p====4444444444=========");

			synchronized (engine.quitLock) {
				engine.quitRequested = true;
			}

			synchronized (engine.runLock) {
				engine.running = false;
			}

			// Channel 1 skips the native close and logout; only its buffer is released.
			if (engine.channel == 1) {
				synchronized (engine.bufferLock) {
					engine.buffer = null;
				}
				return;
			} else {
				synchronized (P2pSocketEngine.class) {
					if (engine.channel == 0) {
						try {
							if (P2pSocketEngine.socketHandle > 0) {
								P2pSocketEngine.p2p_close(P2pSocketEngine.socketHandle);
								System.out.println("p2p_close------");
							}
							P2pSocketEngine.socketHandle = 0;
						} catch (Exception e) {
							if (P2pSocketEngine.socketHandle > 0) {
								P2pSocketEngine.p2p_close(P2pSocketEngine.socketHandle);
							}
							e.printStackTrace();
						}
						P2pSocketEngine.socketHandle = 0;
					}
					if (engine.channel == 0) {
						System.out.println("==disconnect===login_result===" + P2pSocketEngine.loginResult);
						// Logout runs only when a positive login result is recorded and the caller
						// requested it; it then clears loggedIn and sets loginResult to -1.
						if ((P2pSocketEngine.loginResult > 0) && (logoutOnClose)) {
							System.out.println("disconnect p2p_logout-----------");
							P2pSocketEngine.p2p_logout();
							P2pSocketEngine.loggedIn = false;
							P2pSocketEngine.loginResult = -1;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
		}

		System.out.println("disconnect========3333333333=========");
		synchronized (engine.bufferLock) {
			engine.buffer = null;
		}
	}
}
