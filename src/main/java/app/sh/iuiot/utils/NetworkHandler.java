/*
 * Turns message 274 from NetworkCheckThread into a callback call, passing true when arg1 is 1.
 * Other messages are ignored.
 */
package app.sh.iuiot.utils;

import android.os.Handler;
import android.os.Message;

class NetworkHandler extends Handler {
	private final NetUtils.NetworkCallback callback;

	NetworkHandler(NetUtils.NetworkCallback callback) {
		this.callback = callback;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 274) {
			if (callback != null)
				callback.onNetworkChanged(msg.arg1 == 1);
		}
	}
}
