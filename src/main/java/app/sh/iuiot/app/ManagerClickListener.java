/*
 * Click handler that hides the file-sharing manager's network bar.
 */
package app.sh.iuiot.app;

import android.view.View;

class ManagerClickListener implements View.OnClickListener {
    final FileSharingManager manager;

    ManagerClickListener(FileSharingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.hideNetworkBar();
    }
}
