/*
 * Popup item handler that calls warnUnsavedData first and then closes the TV screen's edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class TVSaveClickListener implements View.OnClickListener {
    final RCTVActivity activity;

    TVSaveClickListener(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.warnUnsavedData();
        activity.dismissEditPopup();
    }
}
