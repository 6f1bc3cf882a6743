/*
 * Save button of the set-top box screen: calls warnNothingToSave first, then closes the edit
 * popup, the reverse of the Done button's order.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class StbSaveClickListener implements View.OnClickListener {
    final RCSTBActivity activity;

    StbSaveClickListener(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.warnNothingToSave();
        activity.dismissEditPopup();
    }
}
