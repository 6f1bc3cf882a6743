/*
 * On click, leaves edit mode on RCCustomActivity: it ends the study with false, uploads a log
 * entry, clears focus and closes the edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class ExitEditListener implements View.OnClickListener {

    final RCCustomActivity activity;

    ExitEditListener(RCCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The study ends before the log entry and the focus change, so both follow the ended
        // state.
        activity.finishStudy(false);
        Log.uploadLog(activity.getApplicationContext(), RCCustomActivity.class.getName(), "自定义遥控器界面", "退出编辑状态", "function:show_edit_dialog().exit_edit.setOnClickListener");
        activity.clearFocus();
        activity.dismissEditPopup();
    }

}
