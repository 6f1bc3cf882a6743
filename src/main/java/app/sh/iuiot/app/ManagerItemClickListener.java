/*
 * Handles a choice in the manager's popup menu for the page at position. Menu row 0 starts
 * transfers, row 1 runs the batch action and row 2 toggles edit mode. The popup is closed after
 * every choice, including an unknown row.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class ManagerItemClickListener implements AdapterView.OnItemClickListener {
    final FileSharingManager manager;

    private final int position;

    ManagerItemClickListener(FileSharingManager manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        switch (which) {
        case 0:
            manager.startTransfer(position);
            break;
        case 1:
            manager.runBatchAction(position);
            break;
        case 2:
            // editMode is flipped first, so enterEditMode or exitEditMode already sees the new
            // state.
            manager.editMode = !manager.editMode;
            if (manager.editMode) {
                manager.enterEditMode();
            } else {
                manager.exitEditMode();
            }
            break;
        }
        manager.dismissPopup();
    }
}
