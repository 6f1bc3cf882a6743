/*
 * The 259 message with arg1 1000 makes AuthoredHandler ask for confirmation; arg1 -1 ends in a
 * toast instead.
 */
package app.sh.iuiot.app;

import android.os.Message;

/**
 * Collects the ids of checked users (isAutoLogin) off the UI thread and posts 259 to authoredHandler.
 */
class SelectedIdsCollectorThread extends Thread {

	final AuthoredActivity activity;

	SelectedIdsCollectorThread(AuthoredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		int select_count = 0;

		// builds the selected user ids as "[id1,id2,...]"
		StringBuilder ids = new StringBuilder();
		ids.append("[");
		synchronized (AuthoredActivity.class) {
			for (int i = 0; i < activity.items.size(); i++) {
				if (activity.items.get(i).isAutoLogin()) {
					select_count++;
					ids.append(activity.items.get(i).getUserId() + ",");
				}
			}
		}

		if (activity.authoredHandler != null) {
			Message message = activity.authoredHandler.obtainMessage();
			message.what = 259;

			// With none checked, busy is released here, because no confirmation dialog will
			// follow.
			if (select_count <= 0) {
				activity.busy = false;
				message.arg1 = -1;
				message.obj = "请选择要删除的账号";
			} else {
				// Drops the trailing comma: with ids 3 and 7 checked, the builder holds "[3,7,"
				// and becomes "[3,7]".
				String temp_ids = ids.substring(0, ids.length() - 1);
				temp_ids += "]";
				message.arg1 = 1000;
				message.obj = temp_ids;
			}
			if (activity.authoredHandler != null)
				activity.authoredHandler.sendMessage(message);

		} else
			activity.busy = false;
	}
}
