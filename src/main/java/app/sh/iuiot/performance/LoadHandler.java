/*
 * Turns status messages with what 100 into LoadCallback calls for the pending task of the url in
 * msg.obj. An arg1 of 0 reports progress from arg2 and keeps the task. Values 1, 2 and 3 report
 * cancellation, success and failure, and then the task is removed.
 */
package app.sh.iuiot.performance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class LoadHandler extends Handler {
	final FtpImageLoader owner;

	LoadHandler(final FtpImageLoader owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			String url = (String) msg.obj;
			if (!TextUtils.isEmpty(url)) {
				FtpImageLoader.LoadTask task = owner.pendingTasks.get(url);
				// A missing task has already finished or been removed, so the message is dropped.
				if (task != null) {
					if (msg.arg1 == 0) {
						task.callback.onLoadProgress(url, task.imageView,
								msg.arg2);
					} else if (msg.arg1 == 1) {
						task.callback.onLoadCancelled(url, task.imageView);
					} else if (msg.arg1 == 2) {
						task.callback.onLoadSuccess(url, task.imageView,
								owner.memoryCache.get(url));
					} else if (msg.arg1 == 3) {
						task.callback.onLoadFailed(url, task.imageView);
					}
					if (msg.arg1 != 0) {
						owner.removeTask(url);
					}
				}
			}
			break;
		}
	}
}
