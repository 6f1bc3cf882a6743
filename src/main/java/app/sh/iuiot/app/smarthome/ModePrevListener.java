package app.sh.iuiot.app.smarthome;

import android.view.View;

class ModePrevListener implements RCAirConActivity2.TouchCallback {
	final RCAirConActivity2 activity;

	ModePrevListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onPress(View v) {
		if (activity.isPowerOn()) {
			// A negative position is replaced by lastTempPos before stepping. Otherwise -1 would
			// step to 15.
			if (activity.currTempPos < 0) {
				activity.currTempPos = activity.lastTempPos;
			}
			// Steps backward and wraps. For example, 0 becomes (0-1+17)%17 = 16.
			activity.currTempPos = (byte) ((activity.currTempPos - 1 + 17) % 17);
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
