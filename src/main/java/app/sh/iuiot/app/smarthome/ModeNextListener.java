package app.sh.iuiot.app.smarthome;

import android.view.View;

class ModeNextListener implements RCAirConActivity2.TouchCallback {
	final RCAirConActivity2 activity;

	ModeNextListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onPress(View v) {
		if (activity.isPowerOn()) {
			// Steps forward through positions 0 to 16 and wraps around. For example, 16 becomes
			// (16+1+17)%17 = 0. When power is off, the position is unchanged.
			activity.currTempPos = (byte) ((activity.currTempPos + 1 + 17) % 17);
		}
		activity.setPowerValue((byte) 0);
		if (activity.currTempPos < 0) {
			activity.currTempPos = activity.lastTempPos;
		}
		activity.sendMappedCode();
		if (!activity.editing) activity.restoreViewState();
	}

	@Override
	public void onRelease(View v) {
	}
}
