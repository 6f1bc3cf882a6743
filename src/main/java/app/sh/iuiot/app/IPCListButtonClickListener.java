/*
 * Dismisses the IPC list's operation dialog on click; IPCListItemLongClickListener is what opens
 * that dialog.
 */
package app.sh.iuiot.app;

import android.view.View;

class IPCListButtonClickListener implements View.OnClickListener {
    final IPCListActivity activity;

    IPCListButtonClickListener(IPCListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissOperationDialog();
    }
}
