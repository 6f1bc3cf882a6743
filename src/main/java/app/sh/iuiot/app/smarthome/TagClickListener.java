/*
 * On release, sets the power value to 0, sends the property code for the decimal index in the
 * view's tag, and restores the view state unless editing.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class TagClickListener implements RCAirConActivity2.TouchCallback {
  final RCAirConActivity2 activity;

  TagClickListener(RCAirConActivity2 act) {
    activity = act;
  }

  @Override
  public void onKeyReleased(View view) {
    activity.setPowerValue((byte) 0);
    activity.sendPropertyCode(Integer.parseInt((String) view.getTag(), 10));
    if (!activity.is_editing)
      activity.restoreViewState();
  }

  @Override
  public void onKeyPressed(View view) {
  }
}
