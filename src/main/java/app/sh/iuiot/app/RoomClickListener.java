/*
 * Routes title-bar clicks on the room screen by view id: back_title calls onBack, operation_btn
 * sets dialogMode 0, the add mode, before onDataLoaded, and other ids are ignored.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.R;

/**
 * 房间点击监听器
 * 处理返回按钮点击和添加房间按钮点击
 */
class RoomClickListener implements View.OnClickListener {
	final RoomActivity activity;

	RoomClickListener(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			// '标题'返回
			activity.onBack();
			break;
		case R.id.operation_btn:
			// '添加房间'
			activity.dialogMode = 0;
			activity.onDataLoaded();
			break;
		}
	}
}
