/*
 * Hides the soft keyboard on a down touch over the login view; returning true consumes that event,
 * and any other action returns false.
 */
package app.sh.iuiot;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

class LoginTouchListener implements View.OnTouchListener{

    final AppLoginActivity activity;
    LoginTouchListener (AppLoginActivity activity){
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
