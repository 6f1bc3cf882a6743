/*
 * Click handler for a row's check box in DownloadFragment's transfer list. It keeps
 * fragment.selectedCount in step with the box and stores the box state as the entry's locked flag.
 * DownloadProgressListener reads that flag to lower the count when it drops a locked entry.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.model.FileInfo;

class DownloadCheckListener implements View.OnClickListener {
    final DownloadFragment.TransferAdapter holder;
    private final FileInfo entry;

    DownloadCheckListener(DownloadFragment.TransferAdapter holder, FileInfo entry) {
        this.holder = holder;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        if (entry != null && view != null) {

            // 标记选中
            CheckBox checkBox = (CheckBox) view;
            // The count changes before the flag is set, and updateCount runs last, so the shown
            // total includes this click.
            if (checkBox.isChecked()) {
                holder.fragment.selectedCount++;
            } else {
                holder.fragment.selectedCount--;
            }

            synchronized (DownloadFragment.class) {
                if (entry == null || view == null) {
                    return;
                }
                entry.setLocked(checkBox.isChecked());
            }
            holder.fragment.updateCount();
        }
    }
}
