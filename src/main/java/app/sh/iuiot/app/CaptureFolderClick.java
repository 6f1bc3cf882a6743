/*
 * Opens the capture viewer for IPCVideoView2: when the folder exists and CaptureFileFilter matches
 * files, it starts ImageViewActivity on the first match with the folder path, a local flag and the
 * caller's class name; otherwise it shows a toast.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

import java.io.File;

class CaptureFolderClick implements View.OnClickListener {

	private final String folderPath;
	final IPCVideoView2 view;

	CaptureFolderClick(final IPCVideoView2 view, String folderPath) {
		this.view = view;
		this.folderPath = folderPath;
	}

	@Override
	public void onClick(View v) {
		File folder = new File(this.folderPath);
		if (folder.exists()) {
			File[] files = folder.listFiles(new CaptureFileFilter(this));
			// listFiles returns null when the folder can't be listed, so null and empty both count
			// as no captures.
			if ((files == null) || (files.length == 0)) {
				this.view.showToast("\u6ca1\u6709\u6293\u62cd\u8bb0\u5f55");
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this.view,
					ImageViewActivity.class);
			intent.putExtra("folder_path", this.folderPath);
			intent.putExtra("curr_file_name",
					files[0].getName());
			intent.putExtra("is_ftp", false);
			intent.putExtra("class_name", IPCVideoView2.class.getName());
			Utils.startIntentWithAnim(this.view, intent, 1);
			return;
		}
		this.view.showToast("\u65e0\u6cd5\u67e5\u770b,\u56e0\u4e3a\u6ca1\u6709\u6293\u62cd\u8bb0\u5f55");
	}
}
