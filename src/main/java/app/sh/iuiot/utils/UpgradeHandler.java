/*
 * Routes upgrade messages to the manager on the handler's thread: 275 updates progress, -1 shows
 * the failure text, 276 opens the upgrade prompt, 277 installs and 278 opens the download dialog.
 */
package app.sh.iuiot.utils;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;

class UpgradeHandler extends Handler {
	final UpgradeManager manager;

	UpgradeHandler(UpgradeManager manager) {
		this.manager = manager;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 275)
			this.manager.updateProgress(msg);
		else if (msg.what == -1)
			this.manager.showToast(this.manager.context.getString(R.string.download_faild));
		else if (msg.what == 276)
			this.manager.showUpgradeDialog();
		else if (msg.what == 277)
			this.manager.installApk();
		else if (msg.what == 278)
			this.manager.showDownloadDialog(msg);
	}
}
