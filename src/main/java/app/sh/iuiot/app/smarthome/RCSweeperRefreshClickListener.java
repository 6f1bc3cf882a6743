/*
 * Only closes RCSweeperActivity's popup when clicked; it triggers no refresh or save of its own.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class RCSweeperRefreshClickListener implements View.OnClickListener {
    final RCSweeperActivity activity;

    RCSweeperRefreshClickListener(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
    }
}
