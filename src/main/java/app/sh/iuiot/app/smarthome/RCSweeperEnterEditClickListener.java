/*
 * Turns on edit mode for RCSweeperActivity, then refreshes focus, uploads a log entry for entering
 * the edit state and closes the popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class RCSweeperEnterEditClickListener implements View.OnClickListener {
    final RCSweeperActivity activity;

    RCSweeperEnterEditClickListener(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editMode = true;
        activity.refreshFocus();
        Log.uploadLog(activity.getApplicationContext(), RCSweeperActivity.class.getName(), "扫地机遥控器界面", "进入编辑状态", null);
        activity.dismissPopup();
    }
}
