/*
 * Touch listener for the change-password screen. It hides the soft keyboard on finger-down and
 * returns true, so the view's own handling does not see that down event; other actions pass
 * through.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

class PasswordHideKeyboardTouchListener implements View.OnTouchListener {

    final UserCenterChangePassword activity;

    PasswordHideKeyboardTouchListener(UserCenterChangePassword activity) {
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
