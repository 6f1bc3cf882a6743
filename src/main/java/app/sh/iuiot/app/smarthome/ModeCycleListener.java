/*
 * On release, advances curr_wind_pos through 0, 1, 2 while power is on, sets the power value to 0,
 * sends the mapped code, and restores the view state unless editing.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class ModeCycleListener implements RCAirConActivity2.TouchCallback {
  final RCAirConActivity2 activity;

  ModeCycleListener(RCAirConActivity2 act) {
    activity = act;
  }

  @Override
  public void onKeyReleased(View view) {
    if (activity.is_power_on())
      activity.curr_wind_pos = (byte) ((activity.curr_wind_pos + 1 + 3) % 3);
    activity.setPowerValue((byte) 0);
    // A position still negative here, because power was off or it was below -4, falls back to
    // last_wind_pos.
    if (activity.curr_wind_pos < 0)
      activity.curr_wind_pos = activity.last_wind_pos;
    activity.sendMappedCode();
    if (!activity.is_editing)
      activity.restoreViewState();
  }

  @Override
  public void onKeyPressed(View view) {
  }
}
