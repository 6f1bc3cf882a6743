/*
 * Gives a toggle button pressed styling on touch down and restores it on up or cancel. While the
 * curtain view is being touched, only door types 89 and 90 get this styling. It always returns
 * false, so the button's own click handling still runs.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class CurtainTouchListener implements View.OnTouchListener {
  final CurtainDetails details;

  CurtainTouchListener(CurtainDetails details) {
    this.details = details;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    if (details.door.getType() == 89 || details.door.getType() == 90
        || !details.curtainView.isTouching()) {
      switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
          details.setToggleStyle((TextView) view, false);
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          details.setToggleStyle((TextView) view, true);
          break;
      }
    }

    return false;
  }
}
