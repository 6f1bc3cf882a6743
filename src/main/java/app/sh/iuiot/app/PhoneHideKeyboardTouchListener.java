/*
 * Touch listener for the phone-number screen. It hides the soft keyboard when a finger goes down
 * and consumes that down event, so the view's own handling skips it; other actions return false
 * and reach the view.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

class PhoneHideKeyboardTouchListener implements View.OnTouchListener {

    final UserCenterPhoneNumber activity;

    PhoneHideKeyboardTouchListener(UserCenterPhoneNumber activity) {
        this.activity = activity;
    }

	/* 
* @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
*/

	@Override
	public boolean onTouch(View v, MotionEvent event) {
    	 if (event.getAction() == MotionEvent.ACTION_DOWN) {
       		Utils.hideKeyboard(activity);
       		return true;
       	} else 
   			return false;
	}

}
