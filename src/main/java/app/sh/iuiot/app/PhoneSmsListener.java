/*
 * SMS callback that puts the code argument into the code field; phone, message and time are
 * ignored.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.SMSReceiver;

class PhoneSmsListener implements SMSReceiver.SmsListener {

	final UserCenterPhoneNumber activity;

	PhoneSmsListener(UserCenterPhoneNumber activity) {
		this.activity = activity;
	}

	@Override
	public void onSmsReceived(String phone, String message, String code,
			String time) {
		activity.codeEdit.setText(code);
	}

}
