package app.sh.iuiot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks. The synchronous checks read the ConnectivityManager; checkNetworkState
 * checks off the UI thread (NetworkCheckThread) and reports through NetworkHandler to the callback.
 */
public class NetUtils {

	/** Told whether any network is connected, on the thread of the handler that relays it. */
	public interface NetworkCallback {
		void onNetworkChanged(boolean connected);
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean hasNetwork(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * Checks in the background; the callback is told the result on the calling thread's looper.
	 */
	public static void checkNetworkState(Context context, NetworkCallback callback) {
		new NetworkCheckThread(context, new NetworkHandler(callback)).start();
	}

	/**
	 * Checks in the background and only logs the result.
	 */
	public static void checkNetwork(Context context) {
		new NetworkCheckThread(context, null).start();
	}
}
