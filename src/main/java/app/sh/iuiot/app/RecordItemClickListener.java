/*
 * In delete mode, tapping a row toggles the item's locked flag, which marks it for deletion. It
 * also moves selectedCount to match and redraws the list. Outside delete mode, taps do nothing.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.model.FileInfo;

class RecordItemClickListener implements AdapterView.OnItemClickListener {
    final FileSharingRecord record;

    RecordItemClickListener(FileSharingRecord record) {
        this.record = record;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (record.deleteMode) {
            // Holds the FileSharingRecord.class lock so the toggle cannot interleave with
            // RecordDeleteThread removing items.
            synchronized (FileSharingRecord.class) {
                FileInfo file = record.items.get(position);
                // A null entry is ignored and leaves the count unchanged.
                if (file != null) {
                    file.setLocked(!file.isLocked());
                    if (file.isLocked()) {
                        record.selectedCount++;
                    } else {
                        record.selectedCount--;
                    }
                    record.updateDeleteCount();
                    record.adapter.replaceItems(record.items);
                }
            }
        }
    }
}
