/*
 * On every finger-down, hides the soft keyboard, passing searchButton as the view argument.
 */
package app.sh.iuiot.app.smarthome;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

class HideKeyboardTouchListener implements View.OnTouchListener {
	final DeviceModelActivity activity;

	HideKeyboardTouchListener(DeviceModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Utils.hideSoftInput(activity, activity.searchButton);
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the touched view still handles it.
		return false;
	}
}
