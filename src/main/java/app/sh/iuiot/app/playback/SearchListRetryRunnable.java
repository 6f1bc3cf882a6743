/*
 * Runs on the UI thread after a device-list result with status 1. Unless the screen is closing, it
 * hides the loading view, shows the status and rebuilds the channel list.
 */
package app.sh.iuiot.app.playback;

class SearchListRetryRunnable implements Runnable {
	final SearchNetListener owner;
	private final int code;

	SearchListRetryRunnable(SearchNetListener listener, int status) {
		this.owner = listener;
		code = status;
	}

	@Override
	public void run() {
		if (!owner.search.isClosing()) {
			owner.search.dismissLoading();
			owner.search.showStatus(code, null);
			
			owner.search.refreshChannelList();
		}
	}
};
