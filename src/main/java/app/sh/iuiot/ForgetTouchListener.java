/*
 * Hides the soft keyboard when a touch goes down on the forgot-password view; the down event is
 * consumed by returning true, and other actions are left unhandled.
 */
package app.sh.iuiot;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

class ForgetTouchListener implements View.OnTouchListener {
    final ForgetActivity activity;
    ForgetTouchListener(ForgetActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.hideKeyboard(activity);
            return true;
        }
        return false;
    }

}
