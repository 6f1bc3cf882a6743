/*
 * On key release, branches on is_power_on(). If true, it sets power value 1 and sends the key code
 * from the view's tag. If false, it sets 0 and sends the mapped code. The display is then updated
 * from the power state.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class PowerClickListener implements RCAirConActivity2.TouchCallback {
	final RCAirConActivity2 activity;

	PowerClickListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyReleased(View v) {
		Log.println("====on_power touch up====is_power_on()===" + activity.is_power_on());
		if (activity.is_power_on()) {
			activity.setPowerValue((byte) 1);
			// The tag must be a String of digits for parseInt.
			String tag = (String) v.getTag();
			activity.sendKeyCode(Integer.parseInt(tag, 10), (byte) 1);
		} else {
			activity.setPowerValue((byte) 0);
			activity.sendMappedCode();
		}
		// In edit mode the display is left untouched. is_power_on() is read again after the send.
		if (!activity.is_editing) {
			if (activity.is_power_on()) {
				activity.restoreViewState();
			} else {
				// Power reads off after the send, so the display is cleared rather than restored.
				activity.clearViewState();
			}
		}
	}

	@Override
	public void onKeyPressed(View v) {
	}
}
