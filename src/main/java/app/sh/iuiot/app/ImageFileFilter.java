/*
 * Accepts only plain files whose name has media type 1. It is used by LocalImageLoadThread when it
 * lists the image folder.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.utils.Utils;

import java.io.File;
import java.io.FileFilter;

class ImageFileFilter implements FileFilter {
	final LocalImageLoadThread owner;
	
	ImageFileFilter(LocalImageLoadThread owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean accept(File file) {
		// Directories are rejected before their names are checked.
		boolean ok = !file.isDirectory();
		if (ok) {
			String name = file.getName();
			int flag = Utils.getMediaType(name);
			if (flag == 1) {
				return true;
			}
			return false;
		}
		return false;
	}

}
