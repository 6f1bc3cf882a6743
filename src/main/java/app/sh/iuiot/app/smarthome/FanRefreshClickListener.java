/*
 * Refresh button of the fan screen; its only effect is closing the operation popup through
 * dismissOperationPopup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class FanRefreshClickListener implements View.OnClickListener {
    final RCFanActivity activity;

    FanRefreshClickListener(RCFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissOperationPopup();
    }
}
