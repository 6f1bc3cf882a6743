/*
 * Click handler on the TV remote screen whose only action is to dismiss the operation list,
 * leaving other state unchanged.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class TVBackClickListener implements View.OnClickListener {
    final RCTVActivity activity;

    TVBackClickListener(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissOperationList();
    }
}
