/*
 * Hides the activity's network bar when the attached view is clicked.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

/**
 * Hides the soft keyboard when a touch on the view ends.
 */
class HideKeyboardTouchListener implements View.OnTouchListener {
    final BaseActivity activity;

    HideKeyboardTouchListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
            // ACTION_UP falls through to the default branch, so every event returns false and the
            // touch still reaches the view's own handling.
            case MotionEvent.ACTION_UP:
                Utils.hideKeyboard(this.activity);
            default:
                return false;
        }
    }
}
