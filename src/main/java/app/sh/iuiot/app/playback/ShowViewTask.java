/*
 * Makes the given view visible on the UI thread, unless the main activity is already finishing.
 */
package app.sh.iuiot.app.playback;

import android.view.View;

class ShowViewTask implements Runnable {

	private final View view;

	final HCMainActivity activity;

	ShowViewTask(HCMainActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()){
			view.setVisibility(View.VISIBLE);
		}
	}
}
