/*
 * On release, steps curr_mode_pos through 0, 1, 2 while power is on, sets the power value to 0,
 * sends the code mapped from the current state, and restores the view state unless editing.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class FanSpeedCycleListener implements RCAirConActivity2.TouchCallback {
  final RCAirConActivity2 activity;

  FanSpeedCycleListener(RCAirConActivity2 act) {
    activity = act;
  }

  @Override
  public void onKeyReleased(View view) {
    if (activity.is_power_on())
      activity.curr_mode_pos = (byte) ((activity.curr_mode_pos + 1 + 3) % 3);
    activity.setPowerValue((byte) 0);
    // Reached when power is off with a negative position, or the value was below -4 so the
    // remainder stayed negative; last_mode_pos is used instead.
    if (activity.curr_mode_pos < 0)
      activity.curr_mode_pos = activity.last_mode_pos;
    activity.sendMappedCode();
    if (!activity.is_editing)
      activity.restoreViewState();
  }

  @Override
  public void onKeyPressed(View view) {
  }
}
