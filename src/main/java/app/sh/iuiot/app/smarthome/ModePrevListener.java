/*
 * On key release, steps curr_temp_pos back by one around a 17-position cycle while power is on,
 * sets power value 0 and sends the mapped code. Outside edit mode it then restores the display.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class ModePrevListener implements RCAirConActivity2.TouchCallback {
	final RCAirConActivity2 activity;

	ModePrevListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyReleased(View v) {
		if (activity.is_power_on()) {
			// A negative position is replaced before the step, so the step starts from
			// last_temp_pos.
			if (activity.curr_temp_pos < 0) {
				activity.curr_temp_pos = activity.last_temp_pos;
			}
			// Example: 0 → (0 - 1 + 17) % 17 = 16, wrapping to the last position.
			activity.curr_temp_pos = (byte) ((activity.curr_temp_pos - 1 + 17) % 17);
		}
		activity.setPowerValue((byte) 0);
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
