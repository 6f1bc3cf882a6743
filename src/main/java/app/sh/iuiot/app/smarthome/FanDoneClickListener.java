/*
 * Done button of the fan screen's edit popup: it closes the popup first, then calls
 * warnNoDataToSave.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class FanDoneClickListener implements View.OnClickListener {
    final RCFanActivity activity;

    FanDoneClickListener(RCFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissEditPopup();
        activity.warnNoDataToSave();
    }
}
