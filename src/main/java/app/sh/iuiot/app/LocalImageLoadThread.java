/*
 * Builds, on a background thread, the list of local images in ImageViewActivity's folder. It keeps
 * files that pass ImageFileFilter, sorted by name ignoring case, and finds the index of the
 * current file name. It then sends message 100 with arg1 1 if at least one image was found and 0
 * otherwise.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.utils.Log;

import java.io.File;
import java.util.Arrays;

class LocalImageLoadThread extends Thread {
	final ImageViewActivity owner;
	
	LocalImageLoadThread(ImageViewActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		boolean ok = false;
		File f = new File(owner.folderPath);
		if (f.exists()) {
			Log.println(owner.folderPath);
			// Gives null when the path is not a directory or cannot be read; ok then stays false.
			owner.localFiles = f.listFiles(new ImageFileFilter(this));
			Log.println("==files===" + owner.localFiles);
			if (owner.localFiles != null && owner.localFiles.length > 0) {
				Log.println("=====files.length===" + owner.localFiles.length);
				ok = true;
				if (owner.localFiles.length > 1) {
					Arrays.sort(owner.localFiles, new FileNameComparator2(this));
				}
				owner.imageCount = owner.localFiles.length;
				String name;
				for (int i = 0; i < owner.imageCount; i++) {
					name = owner.localFiles[i].getName();
					if (name.equals(owner.currFileName)) {
						// If the current name is absent, position keeps its earlier value.
						owner.position = i; 
						break;
					}
				}
			}
			// Reached only when the folder exists; for a missing folder no message is sent at all.
			if (owner.handler != null) {
				Message msg = owner.handler.obtainMessage();
				msg.what = 100;
				msg.arg1 = ok ? 1 : 0;
				owner.handler.sendMessage(msg);
			}
		}
	}
}
