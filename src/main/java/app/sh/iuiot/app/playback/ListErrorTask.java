/*
 * Reports a list failure on the UI thread. It hides loading, calls m() on the pull-to-refresh
 * list, and then shows the status.
 */
package app.sh.iuiot.app.playback;

class ListErrorTask implements Runnable {

	private final int status;
	private final String message;

	final HCListActivity activity;

	ListErrorTask(HCListActivity activity, int status, String message) {
		this.activity = activity;
		this.status = status;
		this.message = message;
	}

	@Override
	public void run() {
		activity.dismissLoading();
		activity.pullRefreshList.m();
		// The false argument here differs from DeviceListCallback, which passes true.
		activity.showStatus(status, message, false);
	}
}
