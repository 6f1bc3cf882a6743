/*
 * On key release, advances curr_temp_pos by one around a 17-position cycle while power is on, sets
 * power value 0 and sends the mapped code. Outside edit mode it then restores the display.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class ModeNextListener implements RCAirConActivity2.TouchCallback {
	final RCAirConActivity2 activity;

	ModeNextListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyReleased(View v) {
		if (activity.is_power_on()) {
			// Adding 17 before % keeps the result at or above zero for inputs down to -18.
			// Example: 16 → (16 + 18) % 17 = 0.
			activity.curr_temp_pos = (byte) ((activity.curr_temp_pos + 1 + 17) % 17);
		}
		activity.setPowerValue((byte) 0);
		// Only a position below -18, or an unchanged negative one while power is off, reaches this
		// fallback.
		if (activity.curr_temp_pos < 0) {
			activity.curr_temp_pos = activity.last_temp_pos;
		}
		activity.sendMappedCode();
		if (!activity.is_editing) activity.restoreViewState();
	}

	@Override
	public void onKeyPressed(View v) {
	}
}
