/*
 * Checks on a background thread whether any network known to ConnectivityManager is CONNECTED, and
 * logs the result. It then posts a message to the handler with what 274, and arg1 set to 1 for
 * connected or 0 for not. NetworkHandler reads that same code.
 */
package app.sh.iuiot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

class NetworkCheckThread extends Thread {
	private final Context context;
	private final Handler handler;

	NetworkCheckThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void run() {
		if (context == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService("connectivity");
		if (cm == null) {
			return;
		}
		boolean isConnected = false;

		NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
		// The loop stops at the first connected entry, and if none is connected, isConnected stays
		// false.
		for (NetworkInfo info : networkInfo) {
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				isConnected = true;
				break;
			}
		}
		Log.uploadLog(context, "", "ZZGX", "===isAvailable2() isConnected:"
				+ isConnected, "", true);
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 274;
			msg.arg1 = (isConnected) ? 1 : 0;
			handler.sendMessage(msg);
		}
	}

}
