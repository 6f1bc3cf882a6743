/*
 * A click handler that puts RCCustomActivity into edit mode, calls stopEditing, uploads a log
 * entry about it and closes the edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class EditModeListener implements View.OnClickListener {
    final RCCustomActivity activity;

    EditModeListener(RCCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // editMode is set before stopEditing runs, so that call sees edit mode on.
        activity.editMode = true;
        activity.stopEditing();
        Log.uploadLog(activity.getApplicationContext(), RCCustomActivity.class.getName(), "自定义遥控器界面", "进入编辑状态", "function:show_edit_dialog().edit_rc.setOnClickListener");
        activity.dismissEditPopup();
    }
}
