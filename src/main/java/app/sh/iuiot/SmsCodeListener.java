/*
 * Puts the code from a received SMS into the register code field; the other SMS details are not
 * used.
 */
package app.sh.iuiot;

import app.sh.iuiot.control.SMSReceiver;

class SmsCodeListener implements SMSReceiver.SmsListener {

    final AppRegisterActivity activity;

    SmsCodeListener(AppRegisterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSmsReceived(String phone, String content, String code,
                              String time) {
        activity.codeEdit.setText(code);

    }
}
