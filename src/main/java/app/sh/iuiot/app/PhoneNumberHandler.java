/*
 * Main-thread handler for the phone-number screen with three messages: 110 ticks the
 * verification-code countdown, 111 reports the send-code result and 112 reports the number-change
 * submission. A failed 111 resets the countdown and clears codeSent before showing obj. Message
 * 112 clears submitting and the loading view before checking arg1.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.sh.iuiot.R;

class PhoneNumberHandler extends Handler {

	final UserCenterPhoneNumber activity;

	PhoneNumberHandler(UserCenterPhoneNumber activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 110:
			// Below 0 the button is reset. Until then it stays disabled and shows the seconds
			// left, e.g. "59" plus timerSuffix.
			if (activity.remainingSeconds < 0) {
				activity.resetCountdown();
			} else {
				activity.verifyButton.setBackgroundResource(R.drawable.get_code_press);
				activity.verifyButton.setClickable(false);
				if (activity.timerText.getVisibility() != View.VISIBLE) {
					activity.timerText.setVisibility(View.VISIBLE);
				}
				activity.timerText
						.setText(new StringBuilder(String.valueOf(activity.remainingSeconds))
								.append(activity.timerSuffix).toString());
			}
			break;
		case 111:
			// Success only marks codeReceived; the countdown keeps running.
			if (msg.arg1 == 1) {
				activity.codeReceived = true;
			} else {
				activity.resetCountdown();
				activity.codeSent = false;
				activity.showDialog((String) msg.obj);
			}
			break;

		case 112:

			activity.submitting = false;
			activity.dismissLoading();
			if (msg.arg1 == 1) {
				activity.onChangeSuccess();
			} else {
				activity.showDialog((String) msg.obj);
			}
			break;
		}

	}

}
