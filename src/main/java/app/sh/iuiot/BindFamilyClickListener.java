/*
 * Routes taps on the bind-family screen to its owner activity. The call button dials the support
 * number, back cancels binding, and the verification-code and bind buttons act only while the
 * owner's busyFlag or bindPressed flag is clear. The owner's telephonyManager, strings and flags
 * are read at tap time.
 */
package app.sh.iuiot;

import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class BindFamilyClickListener implements View.OnClickListener {
    final AppBindCCActivity1 owner;

    BindFamilyClickListener(AppBindCCActivity1 outer) {
        owner = outer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_btn:
                // With no SIM present, a dialog is shown and the method returns, so nothing is
                // logged or dialled.
                if (TelephonyManager.SIM_STATE_ABSENT == owner.telephonyManager.getSimState()) {
                    owner.showDialog(owner.getString(R.string.verify_sim_exists));
                    return;
                }
                Log.uploadLog(owner.getApplicationContext(),
                        AppBindCCActivity1.class.getName(), "绑定家庭界面", "拨打客服电话", null);
                // The phone_number string is parsed as the whole call URI, so it must hold a full
                // tel: URI.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
                        .parse(owner.getString(R.string.phone_number)));
                owner.startActivity(callIntent);
                break;
            case R.id.back_title:
                owner.cancelBinding();
                break;
            case R.id.get_code_btn:
                if (!owner.busyFlag) {
                    owner.requestVerificationCode();
                }
                break;
            case R.id.bind:
                if (!owner.bindPressed) {
                    Utils.hideKeyboard(owner);
                    owner.verifyAndBind();
                }
                break;
        }
    }
}
