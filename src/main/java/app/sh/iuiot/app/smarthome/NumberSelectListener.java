/*
 * On key release, parses the view's tag as a base-10 integer and sends it as a property code. The
 * tag must be a String of digits.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class NumberSelectListener implements RCAirConActivity2.TouchCallback {
	final RCAirConActivity2 activity;

	NumberSelectListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyReleased(View v) {
		String tag = (String) v.getTag();
		activity.sendPropertyCode(Integer.parseInt(tag, 10));
	}

	@Override
	public void onKeyPressed(View v) {
	}
}
