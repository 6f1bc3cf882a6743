/*
 * Runs on the UI thread of AppBindCCActivity1 and reacts to three message codes from the binding
 * flow. Code 112 carries the bind-family result. On success the Bundle's family data is saved and
 * a success dialog leads on to the home screen; otherwise the bind button state is refreshed and
 * the error text shown. Code 113 is a countdown tick for the resend-code view, and 111 is the
 * outcome of requesting a verification code.
 */
package app.sh.iuiot;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

class BindCcHandler extends Handler {
    final AppBindCCActivity1 owner;

    BindCcHandler(AppBindCCActivity1 outer) {
        owner = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 112:
                if (msg.arg1 == 1) {
                    owner.bindPressed = true;
                    Bundle data = msg.getData();
                    if (data != null) {
                        DbOperator dm = new DbOperator(owner);
                        UserInfo userInfo = new UserInfo(owner);
                        // Saves the family id, name, address, serial number and server address for
                        // the static UserInfo.userId, using dm's database. The prefs and dm are
                        // released right after.
                        userInfo.updateFamily(UserInfo.userId, data.getInt("family_id"), data
                                        .getString("family_name"), data
                                        .getString("ip_addr"), data
                                        .getString("sn"), 0,
                                data.getString("server_ip"), dm.getDatabase3());

                        Log.println("family_id==" + data.getInt("family_id")
                                + "===ip_addr==" + data.getString("ip_addr")
                                + "===sn===" + data.getString("sn")
                                + "===user_id===" + UserInfo.userId);
                        userInfo.releasePrefs();
                        dm.close();
                        owner.showDialog(owner.getString(R.string.bind_success), false,
                                false, new BindSuccessCallback(this));
                        // Made non-cancelable, so the dialog can only be left through its
                        // callback, which enters home after binding.
                        owner.bindDialog.setCancelable(false);
                    }
                    // Cleared whenever arg1 is 1, even if no Bundle arrived.
                    owner.routerSn = null;
                    owner.familyId = null;
                } else {
                    owner.bindPressed = false;
                    owner.updateBindButton();
                    owner.showDialog((String) msg.obj);

                }
                // Set to 2 for both outcomes of a bind attempt.
                owner.bindStep = 2;

                break;
            case 113:
                // At zero or below, the timer state is reset. Otherwise the get-code button is
                // locked and the remaining seconds are shown, e.g. 42 followed by regetHint.
                if (owner.remainingSeconds < 1) {
                    owner.resetCodeTimer();
                } else {
                    owner.getCodeButton.setBackgroundResource(R.drawable.get_code_press);
                    owner.getCodeButton.setClickable(false);
                    if (owner.regetCodeView.getVisibility() != View.VISIBLE) {
                        owner.regetCodeView.setVisibility(View.VISIBLE);
                    }
                    owner.regetCodeView.setText(new StringBuilder(String.valueOf(owner.remainingSeconds)).append(owner.regetHint).toString());
                }
                break;
            case 111:
                if (msg.arg1 == 1) {
                    owner.codeSent = true;
                    owner.bindStep = 2;
                    owner.codeInput.setEnabled(true);
                } else {
                    owner.bindStep = 0;
                    owner.showDialog((String) msg.obj);
                    owner.codeInput.setEnabled(true);
                    owner.resetCodeTimer();
                    owner.codeSent = false;
                }
                break;
        }
    }
}
