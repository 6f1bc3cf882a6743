/*
 * On key release the view's tag, read as a decimal index, picks which learned code the activity
 * sends; key presses are ignored.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class CustomItemTouchListener implements RCCustomActivity.TouchCallback {
  final RCCustomActivity activity;

  CustomItemTouchListener(RCCustomActivity act) {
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
