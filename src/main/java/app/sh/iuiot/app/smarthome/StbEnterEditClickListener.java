/*
 * Enter-edit button of the set-top box screen: sets editing, clears the focus highlight, uploads a
 * log entry for entering edit state and closes the edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class StbEnterEditClickListener implements View.OnClickListener {
    final RCSTBActivity activity;

    StbEnterEditClickListener(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before clearFocusHighlight runs.
        activity.editing = true;
        activity.clearFocusHighlight();
        Log.uploadLog(activity.getApplicationContext(), RCSTBActivity.class.getName(), "机顶盒遥控器界面", "进入编辑状态", null);
        activity.dismissEditPopup();
    }
}
