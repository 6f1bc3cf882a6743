/*
 * Hides the soft keyboard when a press starts on the view.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

class UnbindTouchListener implements View.OnTouchListener {
    final UnbindCC activity;

    UnbindTouchListener(UnbindCC activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Utils.hideKeyboard(activity);
                // Returning true for the press keeps the rest of the gesture coming to this
                // listener, which returns false for those later events.
                return true;
        }
        return false;
    }
}
