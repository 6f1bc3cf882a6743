/*
 * Hides the soft keyboard of the change screen's inputView whenever a touch goes down on the view
 * this listener is set on.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

class ActionDownTouchListener implements View.OnTouchListener {

	final UserCenterChangeActivity activity;

	ActionDownTouchListener(UserCenterChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is consumed. Moves and ups return false, so the view's own touch
		// handling still gets them.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideSoftInput(activity, activity.inputView);
			return true;
		}
		return false;
	}
}
