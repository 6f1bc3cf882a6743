/*
 * Runs checkSaveData on RCSweeperActivity and then closes its popup, in that order, when clicked.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

//保存
class RCSweeperSaveClickListener implements View.OnClickListener {
    final RCSweeperActivity activity;

    RCSweeperSaveClickListener(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkSaveData();
        activity.dismissPopup();
    }
}
