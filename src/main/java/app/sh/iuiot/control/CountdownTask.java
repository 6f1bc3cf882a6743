package app.sh.iuiot.control;

import android.os.Message;

import java.util.TimerTask;

/**
 * timer task that decrements the remaining count and notifies the controller's handler.
 */
class CountdownTask
extends
TimerTask {
	
	/**
	 * controller reference.
	 */
	final CountdownTimer controller;
	
	/**
	 * @param controller
	 */
	CountdownTask(CountdownTimer controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// This runs on the Timer thread. The handler gets message 272 on its own looper after each
		// decrement.
		controller.remaining--;
		Message message = controller.handler.obtainMessage();
		message.what = controller.tickMessage;
		controller.handler.sendMessage(message);
	}
}
