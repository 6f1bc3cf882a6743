/*
 * Puts the received SMS verification code into the forgot-password code field; the sender, body
 * and time are ignored.
 */
package app.sh.iuiot;

import app.sh.iuiot.control.SMSReceiver;

class ForgetSmsListener implements SMSReceiver.SmsListener {

    final ForgetActivity activity;

    ForgetSmsListener(ForgetActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSmsReceived(String phone, String content, String code,
                              String time) {
        activity.verificationEdit.setText(code);
    }

}
