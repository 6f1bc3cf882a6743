/*
 * Popup item handler whose only action is to close the TV screen's edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class TVRefreshClickListener implements View.OnClickListener {
    final RCTVActivity activity;

    TVRefreshClickListener(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissEditPopup();
    }
}
