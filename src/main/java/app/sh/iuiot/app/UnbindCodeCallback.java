/*
 * Watches the code countdown. Ticks are ignored, and when the countdown ends the sure button's
 * background is set to app_sure_btn_selector.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.CountdownTimer;

class UnbindCodeCallback implements CountdownTimer.TickListener {
    final UnbindCC activity;

    UnbindCodeCallback(UnbindCC activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(int seconds) {
    }

    @Override
    public void onFinished() {
        activity.sureButton.setBackgroundResource(R.drawable.app_sure_btn_selector);
    }
}
