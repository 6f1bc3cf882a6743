/*
 * Background thread that saves the chosen User as the current user, reloads it when the save
 * works, and reports the outcome to AuthoredHandler as 260.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.smarthome.model.table.UserInfo;

class SwitchAccountThread extends Thread {

	final SwitchAccountConfirmListener listener;
	private final User item;

	SwitchAccountThread(SwitchAccountConfirmListener listener, User item) {
		this.listener = listener;
		this.item = item;
	}

	@Override
	public void run() {

		UserInfo user = new UserInfo(listener.listener.activity);
		// Writes into the activity's database, passing an empty string and two false flags in
		// place of the item's values there; only a true result lets loadCurrentUser run.
		boolean b_result = user.saveUser(this.item.getUserId(),
				this.item.getName(), "", this.item.getLevel(), this.item.getStatus(),
				this.item.getCity(), this.item.getAddress(), this.item.getAccount(),
				this.item.getPassword(), this.item.getFlag(), this.item.getSortOrder(),
				this.item.getNickname(), this.item.getRegion(), this.item.getRemark(),
				false, false, this.item.getToken(),
				this.item.isRememberPassword(),
				listener.listener.activity.dbHelper.getDatabase());

		if (b_result) {
			user.loadCurrentUser(listener.listener.activity.dbHelper.getDatabase());
		}

		// Prefs are released whether or not the save succeeded.
		user.releasePrefs();

		// A plain Message lets the fields be filled even with no handler, but it is sent only when
		// authoredHandler exists.
		Message message = new Message();
		if (listener.listener.activity.authoredHandler != null)
			message = listener.listener.activity.authoredHandler.obtainMessage();

		message.what = 260;
		// arg1 1 makes AuthoredHandler start MainService; 0 makes it clear pendingSwitch and show
		// a failure toast.
		message.arg1 = b_result ? 1 : 0;

		// switched mirrors the save result and is written before the message goes out.
		listener.listener.activity.switched = b_result;

		if (listener.listener.activity.authoredHandler != null)
			listener.listener.activity.authoredHandler.sendMessage(message);

	}
}
