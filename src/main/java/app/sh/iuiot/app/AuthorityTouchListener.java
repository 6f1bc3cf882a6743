/*
 * Gives the activity's network bar a pressed look by dimming its background to alpha 200 of 255
 * while touched. On release it restores full alpha and calls onPageInfoAction with index 1.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

class AuthorityTouchListener implements View.OnTouchListener {

  final AuthorityActivity activity;

  AuthorityTouchListener(AuthorityActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        activity.networkBar.getBackground().setAlpha(200);
        break;
      }
      case MotionEvent.ACTION_UP: {
        activity.networkBar.getBackground().setAlpha(255);
        activity.onPageInfoAction(1);
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        break;
      }
    }
    // Returning false leaves the event unconsumed, so the view's own touch handling still runs
    // after this listener.
    return false;

  }
}
