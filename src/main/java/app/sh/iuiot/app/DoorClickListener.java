/*
 * Click listener that dismisses DoorActivity's operation dialog, whatever view was clicked.
 */
package app.sh.iuiot.app;

import android.view.View;

class DoorClickListener implements View.OnClickListener {
    final DoorActivity activity;

    DoorClickListener(DoorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dismissOperationDialog();
    }
}
