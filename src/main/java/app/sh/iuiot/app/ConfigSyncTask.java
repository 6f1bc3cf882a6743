/*
 * Timer task that posts code 201 to the details handler, which then queries device status for the
 * current position.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class ConfigSyncTask extends TimerTask {
	
	final OutletDetails details;

	@Override
	public void run() {
		details.uiHandler.sendEmptyMessage(201);
	}
	
	ConfigSyncTask(OutletDetails details) {
		this.details = details;
	}
	
}
