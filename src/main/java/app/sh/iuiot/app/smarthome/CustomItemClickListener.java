/*
 * On release of a custom key, parses the view's tag as a base-10 key index and has the activity
 * send that key's learned code; presses do nothing.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class CustomItemClickListener implements RCCustomActivity.TouchCallback {
  final RCCustomActivity activity;

  CustomItemClickListener(RCCustomActivity act) {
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
