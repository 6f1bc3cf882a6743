package app.sh.iuiot.app;

import android.os.Message;
import android.view.View;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread, so the view change is handed to view.handler as message 10001. arg1 is
 * 1 for visible and 0 otherwise.
 */
class ViewPostTask2 extends TimerTask {

	private final View targetView;
	private final boolean visible;
	final IPCVideoView2 view;
	
	ViewPostTask2(final IPCVideoView2 view, View targetView, boolean visible) {
		this.view = view;
		this.targetView = targetView;
		this.visible = visible;
	}

	@Override
	public void run() {
		// An uncaught exception would end the Timer's thread and its later tasks.
		try {
			if (this.view.handler != null) {
				Message msg = this.view.handler
						.obtainMessage();
				msg.obj = this.targetView;
				msg.arg1 = this.visible ? 1 : 0;
				msg.what = 10001;
				if (this.view.handler != null)
					this.view.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
