package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

import java.io.File;

/**
 * Opens the image viewer at the first capture found in folderPath. If the folder is missing or
 * holds no matching files, it shows a toast instead.
 */
class CaptureFolderClick implements View.OnClickListener {

	private final String folderPath;
	final IPCVideoView2 view;

	CaptureFolderClick(final IPCVideoView2 view, String folderPath) {
		this.view = view;
		this.folderPath = folderPath;
	}

	@Override
	public void onClick(View paramView) {
		File localFile = new File(this.folderPath);
		if (localFile.exists()) {
			// listFiles returns null on an I/O error, and that gets the same toast as an empty
			// folder. Listing order is not guaranteed, so "first" is arbitrary.
			File[] localObject = localFile.listFiles(new CaptureFileFilter(this));
			if ((localObject == null) || (localObject.length == 0)) {
				this.view.showToast("\u6ca1\u6709\u6293\u62cd\u8bb0\u5f55");
				return;
			}
			Intent localIntent = new Intent();
			localIntent.setClass(this.view,
					ImageViewActivity.class);
			localIntent.putExtra("folder_path", this.folderPath);
			localIntent.putExtra("curr_file_name",
					localObject[0].getName());
			localIntent.putExtra("is_ftp", false);
			localIntent.putExtra("class_name", IPCVideoView2.class.getName());
			Utils.startIntentWithAnim(this.view, localIntent, 1);
			return;
		}
		this.view.showToast("\u65e0\u6cd5\u67e5\u770b,\u56e0\u4e3a\u6ca1\u6709\u6293\u62cd\u8bb0\u5f55");
	}
}
