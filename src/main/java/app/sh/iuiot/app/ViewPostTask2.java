package app.sh.iuiot.app;

import android.os.Message;
import android.view.View;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread, so the view change is handed to handler26 as message 10001. arg1 is
 * 1 for visible and 0 otherwise.
 */
class ViewPostTask2 extends TimerTask {

	private final View targetView;
	private final boolean visible;
	final IPCVideoView2 view;
	
	ViewPostTask2(final IPCVideoView2 paramString, View paramIPCVideoView2, boolean view22) {
		this.view = paramString;
		this.targetView = paramIPCVideoView2;
		this.visible = view22;
	}

	@Override
	public void run() {
		// An uncaught exception would end the Timer's thread and its later tasks.
		try {
			if (this.view.handler != null) {
				Message localMessage = this.view.handler
						.obtainMessage();
				localMessage.obj = this.targetView;
				localMessage.arg1 = this.visible ? 1 : 0;
				localMessage.what = 10001;
				if (this.view.handler != null)
					this.view.handler.sendMessage(localMessage);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
