/*
 * Exit-edit button of the fan screen: ends the edit through onEditFinished(false), clears
 * editMode, refreshes the focused view, uploads a log entry and closes the popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class FanExitEditClickListener implements View.OnClickListener {
    final RCFanActivity activity;

    FanExitEditClickListener(RCFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // onEditFinished runs while editMode is still true; the flag is cleared only after it
        // returns.
        activity.onEditFinished(false);
        activity.editMode = false;
        activity.refocusCurrentView();
        Log.uploadLog(activity.getApplicationContext(), RCFanActivity.class.getName(), "风扇遥控器界面", "退出编辑状态", null);
        activity.dismissEditPopup();
    }
}
