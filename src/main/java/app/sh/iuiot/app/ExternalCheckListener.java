/*
 * Click handler for a file row's check box in ExternalFragment. Checking adds a FileInfo for the
 * file to selectedItems under its absolute path, unchecking removes that key, and updateCount runs
 * after either.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.Log;

import java.io.File;

class ExternalCheckListener implements View.OnClickListener {
    final ExternalFragment.FileAdapter adapter;
    private final File file;
    private final int position;

    ExternalCheckListener(ExternalFragment.FileAdapter adapter, File file, int position) {
        this.adapter = adapter;
        this.file = file;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String absolutePath = file.getAbsolutePath();

        CheckBox checkBox = (CheckBox) view;
        Log.println("===pos===" + position + "===path=22222==" + absolutePath
                + "==isChecked=" + checkBox.isChecked());
        if (checkBox.isChecked()) {
            // The record is built from the path twice, FtpTransferManager.currentDir, the file's
            // directory flag and its length, and starts unmarked. A second check on the same path
            // replaces the earlier record.
            adapter.fragment.selectedItems.put(absolutePath, new FileInfo(absolutePath,
                    absolutePath, FtpTransferManager.currentDir, file.isDirectory(),
                    file.length(), 0L, "", -1));
            adapter.fragment.selectedItems.get(absolutePath).setMarked(false);
        } else {
            adapter.fragment.selectedItems.remove(absolutePath);
        }

        adapter.fragment.updateCount();

    }
}
