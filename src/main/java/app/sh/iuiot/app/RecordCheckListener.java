/*
 * Click handler for one record row's checkbox in delete mode. It adjusts the record's
 * selectedCount, refreshes the delete count, stores the checked state as the item's locked flag
 * and gives the items back to the adapter to redraw.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

class RecordCheckListener implements View.OnClickListener {
    final RecordAdapter adapter;

    private final int position;

    RecordCheckListener(RecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        // The checkbox has already toggled when onClick runs, so isChecked returns the new state.
        if (checkBox.isChecked()) {
            adapter.record.selectedCount++;
        } else {
            adapter.record.selectedCount--;
        }
        adapter.record.updateDeleteCount();
        // Holds the FileSharingRecord.class lock, the same lock RecordDeleteThread holds while it
        // removes items.
        synchronized (FileSharingRecord.class) {
            adapter.record.items.get(position).setLocked(checkBox.isChecked());
        }
        adapter.record.adapter.replaceItems(adapter.record.items);
    }
}
