/*
 * Exit-edit button of the set-top box screen: ends the edit through finishEdit(false), clears
 * editing and the focus highlight, uploads a log entry and closes the popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class StbExitEditClickListener implements View.OnClickListener {
    final RCSTBActivity activity;

    StbExitEditClickListener(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // finishEdit runs while editing is still true; the flag is cleared only after it returns.
        activity.finishEdit(false);
        activity.editing = false;
        activity.clearFocusHighlight();
        Log.uploadLog(activity.getApplicationContext(), RCSTBActivity.class.getName(), "机顶盒遥控器界面", "退出编辑状态", null);
        activity.dismissEditPopup();
    }
}
