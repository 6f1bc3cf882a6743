/*
 * Cancel-button listener for a user-center dialog; its onClick body is empty, so it changes no
 * field of the activity, gender included.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

/**
 * 取消 OnClickListener
 */
class DialogCancelListener implements android.content.DialogInterface.OnClickListener {
	
	final UserCenterActivity activity;
	
	DialogCancelListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
