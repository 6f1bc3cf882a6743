/*
 * On release, sends the property code for the view's decimal tag index without touching the power
 * value or view state.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class TagSelectListener implements RCAirConActivity2.TouchCallback {
  final RCAirConActivity2 activity;

  TagSelectListener(RCAirConActivity2 act) {
    activity = act;
  }

  @Override
  public void onKeyReleased(View view) {
    activity.sendPropertyCode(Integer.parseInt((String) view.getTag(), 10));
  }

  @Override
  public void onKeyPressed(View view) {
  }
}
