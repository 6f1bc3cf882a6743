package app.sh.iuiot.app.smarthome;

import android.view.View;

class FanSpeedCycleListener implements RCAirConActivity2.TouchCallback {
  final RCAirConActivity2 activity;

  FanSpeedCycleListener(RCAirConActivity2 act) {
    activity = act;
  }

  @Override
  public void onKeyReleased(View view) {
    // With power on the position advances and wraps, e.g. 1 becomes (1+1+3)%3 = 2; a negative one
    // reverts to lastModePos.
    if (activity.isPowerOn())
      activity.currModePos = (byte) ((activity.currModePos + 1 + 3) % 3);
    activity.setPowerValue((byte) 0);
    if (activity.currModePos < 0)
      activity.currModePos = activity.lastModePos;
    activity.sendMappedCode();
    if (!activity.editing)
      activity.restoreViewState();
  }

  @Override
  public void onKeyPressed(View view) {
  }
}
