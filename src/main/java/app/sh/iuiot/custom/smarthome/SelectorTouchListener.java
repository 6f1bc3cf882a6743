/*
 * On ACTION_DOWN selects the touched view with py 1, without checking the enabled flag. On
 * ACTION_UP or ACTION_CANCEL it asks the selector to reapply focus styling to its current view.
 */
package app.sh.iuiot.custom.smarthome;

import android.view.MotionEvent;
import android.view.View;

class SelectorTouchListener implements View.OnTouchListener {

    final ViewSelector owner;

    SelectorTouchListener(ViewSelector viewSelector) {
        owner = viewSelector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.setCurrentView(v, 1);
                break;
            case MotionEvent.ACTION_UP:
            // Up and cancel share the same handling, so an aborted gesture restores the focus
            // styling too.
            case MotionEvent.ACTION_CANCEL:
                owner.onTouchUp(v);
            default:
                break;
        }
        // Returning false keeps the touch unconsumed, so click listeners on the view still fire.
        return false;
    }
}
