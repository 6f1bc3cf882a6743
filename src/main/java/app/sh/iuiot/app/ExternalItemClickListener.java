/*
 * Tap handler for ExternalFragment's file list. While any file is selected, a tap only deselects.
 * Otherwise a directory is opened in place, and a file whose media type is 1 is shown in
 * ImageViewActivity.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Utils;

import java.io.File;
import java.util.Arrays;

class ExternalItemClickListener implements AdapterView.OnItemClickListener {
    final ExternalFragment fragment;

    ExternalItemClickListener(ExternalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file;
        file = fragment.files.get(position);

        if (file != null) {
            if (fragment.hasSelection()) {

                // Tapping an unselected file while others are selected does nothing.
                if (fragment.isSelected(file.getAbsolutePath())) {
                    fragment.selectedItems.remove(file.getAbsolutePath());
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    fragment.updateCount();
                }

            } else {
                if (file.isDirectory()) {
                    File[] subfiles;
                    // listFiles returns null for a path that isn't a directory or on an I/O error.
                    // The old list then stays, but the status bar and refresh still show the new
                    // path.
                    subfiles = file.listFiles();

                    fragment.showStatusBar(file.getAbsolutePath(), 1);
                    if (subfiles != null) {
                        fragment.files.clear();
                        fragment.files.addAll(Arrays.asList(subfiles));
                    }
                    fragment.refreshFiles(true);

                } else {

                    int fileKind = Utils.getMediaType(file.getName());
                    // Only media type 1 opens a viewer, which is given the parent folder and the
                    // file name; other files are ignored.
                    if (fileKind == 1) {
                        Intent intent = new Intent();
                        intent.setClass(fragment.getActivity(), ImageViewActivity.class);
                        intent.putExtra("folder_path", file.getParent());
                        intent.putExtra("curr_file_name", file.getName());
                        Utils.startIntentWithAnim(fragment.getActivity(), intent, 1);
                    }
                }
            }
        }
    }
}
