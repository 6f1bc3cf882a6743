/*
 * Runs on the UI thread after a failed or empty device-list result. Unless the screen is closing,
 * it hides the loading view and shows the status, but only when no devices are held, so a list
 * loaded earlier stays visible.
 */
package app.sh.iuiot.app.playback;

import app.sh.iuiot.utils.Utils;

class SearchListErrorRunnable implements Runnable {

	final SearchNetListener owner;

	private final int code;
	private final String message;

	SearchListErrorRunnable(SearchNetListener listener, int status, String msg) {
		owner = listener;
		code = status;
		message = msg;
	}

	@Override
	public void run() {
		if (!owner.search.isClosing()) {
			owner.search.dismissLoading();
			if (Utils.sizeOfList(owner.search.devices) <= 0) {
				owner.search.showStatus(code, message);
			}
		}
	}
};
