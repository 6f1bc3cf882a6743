/*
 * Popup item handler that closes the TV screen's edit popup first, then calls warnUnsavedData.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class TVSaveExitClickListener implements View.OnClickListener {
    final RCTVActivity activity;

    TVSaveExitClickListener(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissEditPopup();
        activity.warnUnsavedData();
    }
}
