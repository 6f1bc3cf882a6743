/*
 * Enter-edit button of the fan screen: turns on editMode, refreshes the focused view, uploads a
 * log entry for entering edit state and closes the edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class FanEnterEditClickListener implements View.OnClickListener {
    final RCFanActivity activity;

    FanEnterEditClickListener(RCFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before refocusCurrentView, so the refresh already runs with edit mode
        // on.
        activity.editMode = true;
        activity.refocusCurrentView();
        Log.uploadLog(activity.getApplicationContext(), RCFanActivity.class.getName(), "风扇遥控器界面", "进入编辑状态", null);
        activity.dismissEditPopup();
    }
}
