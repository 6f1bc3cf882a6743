/*
 * Hides the soft keyboard for the signature field when a touch starts on the view it is attached
 * to, returning true only for ACTION_DOWN.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

class SignatureTouchListener implements View.OnTouchListener{
	final UserCenterSignatureActivity activity;
	
	SignatureTouchListener(UserCenterSignatureActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consume = false;
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Utils.hideSoftInput(activity, activity.signatureEdit);
			consume = true;
		}
		return consume;
	}

}
