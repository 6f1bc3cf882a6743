/*
 * On click, closes the edit popup on RCCustomActivity, then calls warnNoDataToSave, in that order.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class SaveListener implements View.OnClickListener {
    final RCCustomActivity activity;

    SaveListener(RCCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissEditPopup();
        activity.warnNoDataToSave();
    }
}
