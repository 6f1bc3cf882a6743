/*
 * Handles taps in the internal file list. While any file is checked, a tap only unchecks an
 * already checked file, and a tap on an unchecked file does nothing. With nothing checked, a
 * directory is opened in place and a media type 1 file opens ImageViewActivity; any other file is
 * ignored.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Utils;

import java.io.File;
import java.util.Arrays;

class InternalFileItemClickListener implements AdapterView.OnItemClickListener {
	final InternalFragment owner;
	
	InternalFileItemClickListener(InternalFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		File f = owner.files.get(position);
		if (f != null) {
			if (owner.hasChecked()) {
				if (owner.isChecked(f.getAbsolutePath())) {
					// Unchecks by absolute path, the same key FileCheckBoxClickListener uses, then
					// refreshes the rows and the count.
					owner.checkedItems.remove(f.getAbsolutePath());
					if (owner.adapter != null) {
						owner.adapter.notifyDataSetChanged();
					}
					owner.notifyCountChanged();
				}
			} else {
				if (f.isDirectory()) { // dir
					File[] files = f.listFiles();
					owner.showStatusBar(f.getAbsolutePath(), 0);
					// listFiles gives null when the directory cannot be read. The old list is then
					// kept, but the status bar and refresh still run.
					if (files != null) {
						owner.files.clear();
						owner.files.addAll(Arrays.asList(files));
					}
					owner.refreshList(true);
				} else { // file
					int mediaType = Utils.getMediaType(f.getName());
					if (mediaType == 1) {
						Intent intent = new Intent();
						intent.setClass(owner.getActivity(),
								ImageViewActivity.class);
						// The viewer gets the parent folder and the tapped file's name, so it can
						// list the folder and start at that file.
						intent.putExtra("folder_path", f.getParent());
						intent.putExtra("curr_file_name", f.getName());
						Utils.startIntentWithAnim(owner.getActivity(), intent,
								1);
					}
				}
			}
		}
	}
}
