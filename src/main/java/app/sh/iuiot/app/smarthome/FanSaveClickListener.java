/*
 * Save button of the fan screen: calls warnNoDataToSave first, then closes the edit popup, the
 * reverse of the Done button's order.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class FanSaveClickListener implements View.OnClickListener {
    final RCFanActivity activity;

    FanSaveClickListener(RCFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.warnNoDataToSave();
        activity.dismissEditPopup();
    }
}
