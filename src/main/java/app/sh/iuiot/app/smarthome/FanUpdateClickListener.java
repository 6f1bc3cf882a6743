/*
 * Update button of the fan screen; it only closes the edit popup through dismissEditPopup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class FanUpdateClickListener implements View.OnClickListener {
    final RCFanActivity activity;

    FanUpdateClickListener(RCFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissEditPopup();
    }
}
