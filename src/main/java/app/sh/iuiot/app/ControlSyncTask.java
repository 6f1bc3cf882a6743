/*
 * Timer task that posts code 203 to the details handler, which then sends a max-power request for
 * the current position.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class ControlSyncTask extends TimerTask {
	
	final OutletDetails details;

	@Override
	public void run() {
		details.uiHandler.sendEmptyMessage(203);		
	}
	
	ControlSyncTask(OutletDetails details) {
		this.details = details;
	}
	
}
