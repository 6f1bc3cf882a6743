/*
 * Handles message 1 for the change-password screen. On arg1 1 it saves the text of newPasswordEdit
 * to the local user store. It then shows a non-cancelable success dialog whose callback leaves
 * through onBack. Otherwise it shows obj as the error.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;

class ChangePasswordHandler extends Handler {

	final UserCenterChangePassword activity;

	ChangePasswordHandler(UserCenterChangePassword activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.arg1 == 1) {
				String newPassword = activity.newPasswordEdit.getText()
						.toString();
				activity.userStore.updateUserPwd(activity.userStore.loadUserId(), newPassword,
						activity.loginState.getDatabase3());
				activity.showDialog(
						activity.getString(R.string.change_success), false,
						false, new ChangePasswordSuccessCallback(this));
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
