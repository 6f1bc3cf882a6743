/*
 * On click, sets editMode on RCCustomActivity2, then cancels study for the edit, uploads a log
 * entry and closes the edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class EditModeListener2 implements View.OnClickListener {
    final RCCustomActivity2 activity;

    EditModeListener2(RCCustomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag goes on first, so cancelStudyOnEdit runs with edit mode already set.
        activity.editMode = true;
        activity.cancelStudyOnEdit();
        Log.uploadLog(activity.getApplicationContext(), RCCustomActivity2.class.getName(), "自定义遥控器界面", "进入编辑状态", "function:show_edit_dialog().edit_rc.setOnClickListener");
        activity.dismissEditPopup();
    }
}
