/*
 * Click handler that opens the image viewer on the first file in a capture folder, or shows a
 * toast when the folder is missing or holds no files that pass CaptureFileFilter. The viewer gets
 * the folder path, that file's name, a false FTP flag and this activity's class name, and is
 * started through Utils.startIntentWithAnim.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

import java.io.File;

class CaptureViewClickListener implements View.OnClickListener {
	final app.sh.iuiot.app.IPCVideoView view;
	private final String path;

	CaptureViewClickListener(app.sh.iuiot.app.IPCVideoView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	public void onClick(View clicked) {
		File folder = new File(path);
		if (!folder.exists()) {
			this.view.showToast("无法查看,因为没有抓拍记录");
		} else {
			// listFiles returns null on an I/O error, and that case is treated the same as an
			// empty folder.
			File[] files = folder.listFiles(new CaptureFileFilter(this));
			if (files != null && files.length != 0) {
				Intent intent = new Intent();
				intent.setClass(this.view, ImageViewActivity.class);
				intent.putExtra("folder_path", path);
				intent.putExtra("curr_file_name", files[0].getName());
				intent.putExtra("is_ftp", false);
				intent.putExtra("class_name", app.sh.iuiot.app.IPCVideoView.class.getName());
				Utils.startIntentWithAnim(this.view, intent, 1);
			} else {
				this.view.showToast("没有抓拍记录");
			}
		}
	}
}
