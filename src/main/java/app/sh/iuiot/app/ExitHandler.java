/*
 * Dispatches AppSetting messages. what 1, as built by ChangeNameCallback2, shows a non-cancelable
 * success dialog leading to ExitApp when arg1 is 1, and shows msg.obj otherwise; what 256
 * refreshes the song list.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;

class ExitHandler extends Handler {
	
	final AppSetting owner;
	
	ExitHandler(AppSetting owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			/* 退出帐户 */
			if (msg.arg1 == 1) {
				owner.showDialog(owner.getString(R.string.exit_success), false, false, new ExitAppListener(this));
				owner.commonDialog.setCancelable(false);
			}

			/* 退出帐户失败 */
			else
				owner.showDialog((String) msg.obj);
		}
		
		else if (msg.what == 256) {
			owner.refreshSongList();
		}
		
	}
	
}
