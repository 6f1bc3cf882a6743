/*
 * Background thread that clears the checked flag (autoLogin) on every user in
 * AuthoredActivity.items, under the class lock shared with the other list walkers, and then posts
 * MSG_REFRESH.
 */
package app.sh.iuiot.app;

class DeselectAllThread extends Thread {

	final AuthoredActivity activity;

	DeselectAllThread(AuthoredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		synchronized (AuthoredActivity.class) {
			for (int i = 0; i < activity.items.size(); i++)
				activity.items.get(i).setAutoLogin(false);

			if (activity.authoredHandler != null)
				activity.authoredHandler.sendEmptyMessage(activity.MSG_REFRESH);
		}

	}
}
