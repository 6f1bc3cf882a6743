package app.sh.iuiot.app.playback;

class ShowMessageRunnable implements Runnable {
	final ActivityCallback host;
	private final String					message;

	ShowMessageRunnable(ActivityCallback host, String message) {
		this.host = host;
		this.message = message;
	}

	@Override
	public void run() {
		// No toast is shown for an activity that is already finishing.
		if (!host.activity.isFinishing()) {
			host.activity.showToast(message);
		}
	}
}
