/*
 * Click handler that passes the position it was built with to
 * FileSharingManager.handleStatusAction, one instance per clickable view.
 */
package app.sh.iuiot.app;

import android.view.View;

class FileSharingManagerClickListener implements View.OnClickListener {
    final FileSharingManager manager;
    private final int position;

    FileSharingManagerClickListener(FileSharingManager manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        manager.handleStatusAction(position);
    }
}
