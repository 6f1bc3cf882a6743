/*
 * Background thread that loads one user by id from the activity's database and, when it is found,
 * replaces items with a one-element list. It then posts 257 with arg1 1, which makes
 * AuthoredHandler mark loading finished and call onCreateHook.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.smarthome.model.table.UserInfo;

import java.util.ArrayList;

class LoadUserThread extends Thread {

	final AuthoredActivity activity;
	private final int user_id;

	LoadUserThread(AuthoredActivity activity, int user_id) {
		this.activity = activity;
		this.user_id = user_id;
	}

	@Override
	public void run() {
		if (activity.authoredHandler != null) {
			ArrayList<User> items = new ArrayList<User>(1);
			User user = UserInfo.loadUser(activity.dbHelper.getDatabase(), user_id);
			// A missing user leaves items unchanged, but the same arg1 1 message is still sent.
			if (user != null) {
				items.add(user);
				activity.items = items;
			}

			if (activity.authoredHandler != null) {
				Message message = activity.authoredHandler.obtainMessage();
				message.arg1 = 1;
				message.what = 257;
				if (activity.authoredHandler != null)
					activity.authoredHandler.sendMessage(message);
			}
		}
	}
}
