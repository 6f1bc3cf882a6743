/*
 * Timer task that measures how long the app has stayed in the background, using app.pollElapsed as
 * the start time, where 0 means not yet started. Each tick in the foreground resets it to 0.
 */
package app.sh.iuiot.control;

import android.content.Intent;

import app.sh.iuiot.ExitApp;

import java.util.TimerTask;

class BackgroundTimerTask extends TimerTask {

	final ZZGXApplication app;

	BackgroundTimerTask(ZZGXApplication app) {
		this.app = app;
	}

	public void run() {

		if (app.isAppInBackground()) {
			System.out.println("===background_time=00000==" + app.pollElapsed);
			if (app.pollElapsed == 0) {
				app.pollElapsed = System.currentTimeMillis();
			} else {
				long elapsed = System.currentTimeMillis() - app.pollElapsed;
				System.out.println("===background_time===" + elapsed);

				// 10 * 1000000 is 10,000,000 ms, about 2.8 hours; past that, polling stops and
				// ExitApp opens with action -1.
				if (elapsed > 10 * 1000000) {
					app.stopPolling();
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					ExitApp.action = -1;
					intent.setClass(ZZGXApplication.getAppContext(),
							ExitApp.class);
					app.startActivity(intent);
				}
			}
		} else {
			app.pollElapsed = 0;
		}
	}
}
