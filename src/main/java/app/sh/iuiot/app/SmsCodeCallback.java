/*
 * When the SMS receiver reports a message, puts validateStr into the unbind screen's code field
 * and stops the countdown.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.SMSReceiver;
import app.sh.iuiot.utils.Log;

class SmsCodeCallback implements SMSReceiver.SmsListener {

	final UnbindCC activity;

	SmsCodeCallback(UnbindCC unbindcc) {
		activity = unbindcc;
	}

	@Override
	public void onSmsReceived(String fromNum, String body, String validateStr, String date) {

		Log.println("====code===received===");
		activity.codeInput.setText(validateStr);
		activity.stopCountdown();
	}
}
