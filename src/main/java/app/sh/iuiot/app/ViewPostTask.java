/*
 * Timer task that posts message 10001 to the view's UI handler with a target view and a show flag.
 * The add or remove then runs on the handler's thread, not on the timer thread.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.view.View;

import java.util.TimerTask;

class ViewPostTask extends TimerTask {
	final app.sh.iuiot.app.IPCVideoView view;
	private final boolean visible;
	private final View targetView;

	ViewPostTask(app.sh.iuiot.app.IPCVideoView view, View targetView, boolean visible) {
		this.view = view;
		this.targetView = targetView;
		this.visible = visible;
	}

	@Override
	public void run() {
		try {
			if (this.view.uiHandler != null) {
				Message message = this.view.uiHandler.obtainMessage();
				message.obj = this.targetView;
				// arg1 1 makes IPCMessageHandler call on_view_add, and 0 makes it call
				// on_view_sub.
				message.arg1 = this.visible ? 1 : 0;
				message.what = 10001;
				if (this.view.uiHandler != null) {
					this.view.uiHandler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			// Catching here keeps an exception from ending the Timer's thread and the other tasks
			// scheduled on it.
			e.printStackTrace();
		}
	}
}
