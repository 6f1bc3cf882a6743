/*
 * Click handler whose only effect is closing the manager's popup menu.
 */
package app.sh.iuiot.app;

import android.view.View;

class ManagerRefreshClickListener implements View.OnClickListener {
    final FileSharingManager manager;

    ManagerRefreshClickListener(FileSharingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.dismissPopup();
    }
}
