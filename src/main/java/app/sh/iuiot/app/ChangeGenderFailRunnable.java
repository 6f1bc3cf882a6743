/*
 * Shows the gender-change failure tip on the UI thread, skipped when the owning listener's
 * activity is already finishing.
 */
package app.sh.iuiot.app;

class ChangeGenderFailRunnable implements Runnable {

	final ChangeGenderResponseListener owner;

	ChangeGenderFailRunnable(ChangeGenderResponseListener owner) {

		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.activity.isFinishing()) {
			owner.activity.showTip("修改性别失败");
		}
	}
}
