/*
 * Keeps the fragment's checked-file map in step with one row's checkbox. It is created per file
 * and position by the fragment's list adapter. Each click adds or removes that file, keyed by its
 * absolute path, and then tells the fragment that the count changed.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.Log;

import java.io.File;

class FileCheckBoxClickListener implements View.OnClickListener {
	final InternalFragment.FileListAdapter owner;
	private final File f;
	private final int position;
	
	FileCheckBoxClickListener(InternalFragment.FileListAdapter owner, File f, int position) {
		this.owner = owner;
		this.f = f;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		String path = f.getAbsolutePath();
		// The checkbox has already toggled by the time onClick runs, so isChecked is the new
		// state.
		CheckBox checkBox = (CheckBox)v;
		Log.println("===pos===" + position + "===path=22222==" + path 
				+ "==isChecked=" + checkBox.isChecked());
		if (checkBox.isChecked()) {
			// Checking the same path again replaces the earlier entry, so each path is counted
			// once.
			owner.fragment.checkedItems.put(path, 
					new FileInfo(path, 
							path, 
							FtpTransferManager.currentDir, 
							f.isDirectory(), f.length(), 0L, "", -1));
			owner.fragment.checkedItems.get(path).setMarked(false);
		} else {
			owner.fragment.checkedItems.remove(path);
		}
		// Runs for both branches so the shown count always matches the map.
		owner.fragment.notifyCountChanged();
	}
}
