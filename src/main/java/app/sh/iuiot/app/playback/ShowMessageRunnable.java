/*
 * Shows a toast of the stored message through the snapshot thread's activity, unless that activity
 * is finishing.
 */
package app.sh.iuiot.app.playback;

class ShowMessageRunnable implements Runnable {
	final SnapshotThread host;
	private final String					message;

	ShowMessageRunnable(SnapshotThread host, String message) {
		this.host = host;
		this.message = message;
	}

	@Override
	public void run() {
		if (!host.activity.isFinishing()) {
			host.activity.showToast(message);
		}
	}
}
