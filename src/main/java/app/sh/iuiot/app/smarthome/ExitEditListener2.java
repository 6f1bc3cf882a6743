/*
 * On click, leaves edit mode on RCCustomActivity2: it stops the study with false, uploads a log
 * entry, resets the current key and closes the edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class ExitEditListener2 implements View.OnClickListener {

    final RCCustomActivity2 activity;

    ExitEditListener2(RCCustomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopStudy(false);
        Log.uploadLog(activity.getApplicationContext(), RCCustomActivity2.class.getName(), "自定义遥控器界面", "退出编辑状态", "function:show_edit_dialog().exit_edit.setOnClickListener");
        // The current key is reset only after the study has stopped.
        activity.resetCurrentKey();
        activity.dismissEditPopup();
    }

}
