package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.Log;

import java.io.File;

/**
 * Adds a file to selectedItems or removes it as its checkbox changes. Entries are keyed by
 * absolute path.
 */
class ExternalCheckListener implements View.OnClickListener {
    final ExternalFragment.FileAdapter holder;
    private final File file;
    private final int position;

    ExternalCheckListener(ExternalFragment.FileAdapter h, File f, int p) {
        holder = h;
        file = f;
        position = p;
    }

    @Override
    public void onClick(View view) {
        String absolutePath = file.getAbsolutePath();

        CheckBox checkBox = (CheckBox) view;
        Log.println("===pos===" + position + "===path=22222==" + absolutePath
                + "==isChecked=" + checkBox.isChecked());
        if (checkBox.isChecked()) {
            // The entry records FtpTransferManager.currentDir at the moment of checking. Checking
            // again replaces the earlier entry for that path.
            holder.fragment.selectedItems.put(absolutePath, new FileInfo(absolutePath,
                    absolutePath, FtpTransferManager.currentDir, file.isDirectory(),
                    file.length(), 0L, "", -1));
            // Every new selection starts unmarked.
            holder.fragment.selectedItems.get(absolutePath).setMarked(false);
        } else {
            holder.fragment.selectedItems.remove(absolutePath);
        }

        holder.fragment.updateCount();

    }
}
