/*
 * Discards the edit: no save request is sent, only the keyboard tied to nameInput is hidden and
 * the dialog closed.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.utils.Utils;

/**
 * 编辑房间取消按钮点击监听器
 * 关闭编辑对话框
 */
class RoomEditCancelListener implements View.OnClickListener {
	final RoomActivity activity;

	RoomEditCancelListener(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 隐藏软键盘
		Utils.hideSoftInput(activity, activity.nameInput);
		// 关闭对话框
		activity.dismissDialog();
	}
}
