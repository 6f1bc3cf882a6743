/*
 * Update button of the set-top box screen; it only closes the edit popup through dismissEditPopup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class StbUpdateClickListener implements View.OnClickListener {
    final RCSTBActivity activity;

    StbUpdateClickListener(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissEditPopup();
    }
}
