/*
 * Hides the soft keyboard when a touch starts on the watched view and consumes that press. Every
 * other touch action is left to the view.
 */
package app.sh.iuiot;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

class ForgetTouchListener2 implements View.OnTouchListener{
    final ForgetActivity2 activity;

    ForgetTouchListener2(ForgetActivity2 activity){
        this.activity = activity;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            Utils.hideKeyboard(activity);
            return true;
        }
        return false;
    }
}
