/*
 * Closes RCSweeperActivity's popup first and then runs checkSaveData; RCSweeperSaveClickListener
 * makes the same two calls in the opposite order.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class RCSweeperSaveAndRefreshClickListener implements View.OnClickListener {
    final RCSweeperActivity activity;

    RCSweeperSaveAndRefreshClickListener(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //保存数据
        activity.dismissPopup();
        activity.checkSaveData();
    }
}
