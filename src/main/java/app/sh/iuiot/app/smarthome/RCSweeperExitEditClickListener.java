/*
 * Leaves edit mode in RCSweeperActivity: any study is ended through finishStudy(false) before
 * editMode is cleared, then a log entry is uploaded, focus is refreshed and the popup is closed.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class RCSweeperExitEditClickListener implements View.OnClickListener {
    final RCSweeperActivity activity;

    RCSweeperExitEditClickListener(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishStudy(false);
        activity.editMode = false;
        Log.uploadLog(activity.getApplicationContext(), RCSweeperActivity.class.getName(), "扫地机遥控器界面", "退出编辑状态", null);
        activity.refreshFocus();
        activity.dismissPopup();
    }
}
