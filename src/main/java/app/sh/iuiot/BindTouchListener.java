/*
 * Hides the soft keyboard when a touch starts on the bind screen's view; returning true consumes
 * the down event, and other actions fall through unhandled.
 */
package app.sh.iuiot;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

class BindTouchListener implements android.view.View.OnTouchListener {

    final AppBindCCActivity activity;
    BindTouchListener(AppBindCCActivity activity){
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.hideKeyboard(activity);
            return true;
        }
        return false;
    }

}
