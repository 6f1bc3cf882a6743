/*
 * Sends the learned code for the key index held as a decimal string in the released view's tag;
 * the press event is ignored.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class CustomItemSelectListener implements RCCustomActivity.TouchCallback {
  final RCCustomActivity activity;

  CustomItemSelectListener(RCCustomActivity act) {
    activity = act;
  }

  @Override
  public void onKeyReleased(View view) {
    activity.sendStudyCode(Integer.parseInt((String) view.getTag(), 10));
  }

  @Override
  public void onKeyPressed(View view) {
  }
}
