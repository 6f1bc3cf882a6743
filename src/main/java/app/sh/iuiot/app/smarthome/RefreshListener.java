/*
 * A click handler for RCCustomActivity that only closes the edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class RefreshListener implements View.OnClickListener {

    final RCCustomActivity activity;

    RefreshListener(RCCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissEditPopup();
    }

}
