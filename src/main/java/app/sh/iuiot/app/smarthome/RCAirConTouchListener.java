/*
 * Touch listener that never consumes an event: onTouch always returns false, so the view's own
 * handling still runs.
 */
package app.sh.iuiot.app.smarthome;

import android.view.MotionEvent;
import android.view.View;

class RCAirConTouchListener implements View.OnTouchListener {

	final RCAirConActivity2 activity;
	RCAirConTouchListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getAction()) {
		}
		return false;
     }
}
