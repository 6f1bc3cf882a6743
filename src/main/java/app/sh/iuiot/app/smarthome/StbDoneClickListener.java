/*
 * Done button of the set-top box edit popup: it closes the popup first, then calls
 * warnNothingToSave.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class StbDoneClickListener implements View.OnClickListener {
    final RCSTBActivity activity;

    StbDoneClickListener(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissEditPopup();
        activity.warnNothingToSave();
    }
}
