/*
 * Releasing a custom key sends the learned code whose index is the view's decimal tag; a tag that
 * is not a number makes parseInt throw.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class CustomItemListener implements RCCustomActivity.TouchCallback {
  final RCCustomActivity activity;

  CustomItemListener(RCCustomActivity act) {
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
