/*
 * Timer task that sends message 100 to ZZGXApplication.mainHandler each time it runs.
 */
package app.sh.iuiot.control;

import java.util.TimerTask;

class StartTimeoutTask extends TimerTask {
	
	final ZZGXApplication app;
	
	StartTimeoutTask(ZZGXApplication app){
		this.app = app;
	}
	
	public void run() {
		ZZGXApplication.mainHandler.sendEmptyMessage(100);
	}
}
