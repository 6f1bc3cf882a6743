/*
 * Long-press handler for page rows that looks up the pressed row's action in the current page's
 * list, stores it as pendingAction for the operation dialog, and opens that dialog.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class PageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SceneSetActivity activity;

    PageItemLongClickListener(SceneSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list has a header row, so shift the position back by one
        int pos = position - 1;
        // Pressing the header itself gives -1 here, which is clamped so the first item is used.
        if (pos < 0) {
            pos = 0;
        }
        if (this.activity.pageLists != null && this.activity.pageLists.get(this.activity.currentPage) != null && this.activity.pageLists.get(this.activity.currentPage).get(pos) != null) {
            this.activity.pendingAction = this.activity.pageLists.get(this.activity.currentPage).get(pos);
            this.activity.showOperationDialog(this.activity.pendingAction);
        }
        // Returns true even when no action was found, so the press is always consumed.
        return true;
    }
}
