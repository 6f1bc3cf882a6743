/*
 * Dispatches the edit screen's clicks by view id: back returns through the activity, the time
 * button opens its picker, and the clear icon asks for confirmation before EditClearCallback
 * empties the fields; other ids do nothing.
 */
package app.sh.iuiot.note;

import android.view.View;

import app.sh.iuiot.R;

/**
 * 回退, 选择时间, 清除文字
 */
class EditClickListener implements View.OnClickListener {
    final EditActivity activity;

	EditClickListener(EditActivity editActivity) {
		this.activity = editActivity;
	}

	@Override
    public void onClick(View v) {

        switch (v.getId()) {
            //点击回退键
            case R.id.back_title: {
            	activity.goBack();
                break;
            }
            //点击选择时间
            case R.id.timeSet:
            	// The listener is attached before each show, so closing the picker copies its
            	// chosen time into the activity.
            	activity.timePicker.setOnCancelListener(new EditTimeCancelListener(this));
            	activity.timePicker.show();
                break;
            //点击清除文字	
            case R.id.user_center_common_ico:
            	activity.showDialog("你确定要清空所有内容吗？", true, false,
            			new EditClearCallback(this));
            	// Set after showDialog so the confirmation cannot be cancelled with the back key
            	// and needs an explicit answer.
            	activity.dialog.setCancelable(false);
            	break;
        }
    }
}
