/*
 * Timer task that posts code 200 to the details handler, which resends the current route's switch
 * state.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class RouteSyncTask extends TimerTask {
	
	final OutletDetails details;
	@Override
	public void run() {
    	details.uiHandler.sendEmptyMessage(200);
	}
	
	RouteSyncTask(OutletDetails details) {
		this.details = details;
	}
	
}
