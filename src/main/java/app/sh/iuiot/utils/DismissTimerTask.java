/*
 * Timer task that dismisses the shared Utils dialog, when one is set, on the timer's thread.
 */
package app.sh.iuiot.utils;

import java.util.TimerTask;

class DismissTimerTask extends TimerTask {

	@Override
	public void run() {
		if(Utils.dialog != null) {
			Utils.dialog.dismiss();
		}
	}

}
