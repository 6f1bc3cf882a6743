/*
 * Dismisses RCSweeperActivity's operation list on any click of the view it is attached to.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class RCSweeperClickListener implements View.OnClickListener {
    final RCSweeperActivity activity;

    RCSweeperClickListener(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissOperationList();
    }
}
