/*
 * On a long press, stores the view id in curr_id and starts the repeating key click; returning
 * true consumes the event, so no click follows.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class KeyLongClickListener implements View.OnLongClickListener {
	final RCDVDActivity activity;
	KeyLongClickListener(RCDVDActivity activity) {
		this.activity = activity;
	}

	public boolean onLongClick(View view) {
		activity.curr_id = view.getId();
		activity.begin_long_click(view);
		return true;
	}
}
