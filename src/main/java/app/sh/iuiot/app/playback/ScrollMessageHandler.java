/*
 * Forwards message 256, which carries a Long time in milliseconds, to the time bar's scroll
 * listener on the thread that created the handler; bad payloads are caught and printed.
 */
package app.sh.iuiot.app.playback;

import android.os.Handler;
import android.os.Message;

class ScrollMessageHandler extends Handler {
	final FileTimeBar	timeBar;

	ScrollMessageHandler(FileTimeBar timeBar) {
		super();
		this.timeBar = timeBar;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 256: {
				if (msg.obj != null) {
					try {
						long milliSeconds = (Long) msg.obj;
						if (timeBar.scrollListener != null) {
							timeBar.scrollListener.onTimeChanged(timeBar, milliSeconds);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
}
