package app.sh.iuiot.app;

import android.os.Message;
import android.view.View;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread, so the view change is handed to viewHandler as message 10001. arg1 is
 * 1 for visible and 0 otherwise.
 */
class ViewPostTask3 extends TimerTask {

	private final View targetView;
	private final boolean visible;
	final IPCVideoView3 view;
	
	ViewPostTask3(final IPCVideoView3 paramString, View paramIPCVideoView2, boolean view22) {
		this.view = paramString;
		this.targetView = paramIPCVideoView2;
		this.visible = view22;
	}

	@Override
	public void run() {
		// An uncaught exception would end the Timer's thread and its later tasks.
		try {
			if (this.view.viewHandler != null) {
				Message localMessage = this.view.viewHandler
						.obtainMessage();
				localMessage.obj = this.targetView;
				localMessage.arg1 = this.visible ? 1 : 0;
				localMessage.what = 10001;
				if (this.view.viewHandler != null)
					this.view.viewHandler.sendMessage(localMessage);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
