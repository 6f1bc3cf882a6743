/*
 * Refresh button of the set-top box screen; its only effect is closing the operation list through
 * dismissOperationList.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class StbRefreshClickListener implements View.OnClickListener {
    final RCSTBActivity activity;

    StbRefreshClickListener(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissOperationList();
    }
}
