package app.sh.iuiot;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes all touch events on the view it is attached to
 */
class EntranceTouchBlocker implements View.OnTouchListener {
    final AppEntraceActivity owner;

    EntranceTouchBlocker(AppEntraceActivity outer) {
        owner = outer;
    }

    /**
     * Always consumes the event, so the view's own touch and click handling never runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
