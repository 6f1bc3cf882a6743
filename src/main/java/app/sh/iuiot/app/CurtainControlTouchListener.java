/*
 * Forwards touches to the curtain control view of CurtainDetails when they land inside its bounds,
 * so the view can handle them inside a scroll view. Touches outside those bounds return false, as
 * does any touch while status3 is 1 or any thrown exception, so the event is not consumed.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

class CurtainControlTouchListener implements View.OnTouchListener {
  final CurtainDetails details;

  CurtainControlTouchListener(CurtainDetails details) {
    this.details = details;
  }
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    Log.println("====getActionIndex==="+motionEvent.getActionIndex());
    Log.println("====id==="+motionEvent.getPointerId(motionEvent.getActionIndex()));
    try {
      // Nothing is forwarded when status3 is 1.
      if (this.details.door.getStatus3() != 1) {
        // only touches inside the curtain control view, offset by the scroll position, are forwarded
        if (motionEvent.getX() + this.details.scrollView.getScrollX() >= this.details.curtainView.getLeft()
                && motionEvent.getX() + this.details.scrollView.getScrollX() <= this.details.curtainView.getRight()
                && motionEvent.getY() + this.details.scrollView.getScrollY() >= this.details.curtainView.getTop()
                && motionEvent.getY() + this.details.scrollView.getScrollY() <= this.details.curtainView.getBottom()) {
          // The curtain view's result decides whether the event is consumed. For example, a touch
          // at y=100 with scrollY=300 is tested as 400 against the view's top and bottom.
          return this.details.curtainView.handleTouch(motionEvent);
        }
        Log.println("=is equal==id===" + (R.id.curtain_control_view == view.getId()));
      }
    } catch (Exception e) {
      // Any exception is only printed, and the method then falls through to return false.
      e.printStackTrace();
    }
    return false;
  }
}
