/*
 * Main-thread handler for message 1, the shape ChangeNameClient posts (arg1 status, obj text). On
 * arg1 1 it saves the new age or family name to the local user store and puts it into a result
 * Intent. It then shows a success dialog whose ChangeSuccessCallback hands that Intent on. Any
 * other arg1 shows obj as the error.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;

class ChangeInfoHandler extends Handler {

	final UserCenterChangeActivity activity;

	ChangeInfoHandler(UserCenterChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.dismissLoading();
			if (msg.arg1 == 1) {
				ZZGXApplication application = (ZZGXApplication) activity
						.getApplication();
				Intent intent = new Intent();
				String changeInfo = activity.infoEdit.getText().toString();
				switch (activity.changeType) {
				case 1:// 修改年龄
					// changeType 1 is the age edit. The text is parsed as an int for the "age"
					// extra, then cast to short for updateAge.
					int age = Integer.parseInt(changeInfo);
					intent.putExtra("age", age);
					activity.userStore.updateAge(activity.userStore.loadUserId(), (short) age,
							activity.loginState.getDatabase3());
					break;
				case 4:// 修改家庭昵称
					intent.putExtra("family_name", changeInfo);
					activity.userStore.updateFamilyName(activity.userStore.loadUserId(), changeInfo,
							activity.loginState.getDatabase3());
					break;
				default:
					break;
				}
				activity.showDialog(
						activity.getString(R.string.change_success), false, 
						false, new ChangeSuccessCallback(this, application, intent));
				// The success dialog is made non-cancelable right after showDialog, so it cannot
				// be dismissed without its callback running.
				activity.dataState.setCancelable(false);
			} else {
				activity.showDialog((String) msg.obj);
			}
			break;

		default:
			break;
		}
	}

}
