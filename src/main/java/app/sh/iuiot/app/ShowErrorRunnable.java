/*
 * Shows the given error text as a tip on the UI thread, unless the owning listener's activity is
 * finishing by the time it runs.
 */
package app.sh.iuiot.app;

class ShowErrorRunnable implements Runnable {
	
	final ChangeGenderResponseListener owner;
	private final String message;

	ShowErrorRunnable(ChangeGenderResponseListener owner, String message) {

		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		if (!owner.activity.isFinishing()) {
			owner.activity.showTip(message);
		}
	}
}
