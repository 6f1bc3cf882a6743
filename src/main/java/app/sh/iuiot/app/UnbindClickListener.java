/*
 * Routes clicks on the unbind screen by view id to UnbindCC: go back, request a code, submit it,
 * or place a call. Other ids do nothing.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

import app.sh.iuiot.R;

class UnbindClickListener implements View.OnClickListener {
    final UnbindCC activity;

    UnbindClickListener(UnbindCC activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_title:
                activity.backToSettings();
                break;
            case R.id.get_code_btn:
                activity.requestCode();
                break;
            case R.id.sure:
                activity.submitCode();
                break;
            case R.id.call_btn:
                // With no SIM, the user gets a notice instead of a call attempt.
                if (TelephonyManager.SIM_STATE_ABSENT == activity.telephonyManager.getSimState()) {
                    activity.showDialog(activity.getString(R.string.verify_sim_exists));
                    return;
                }
                // ACTION_CALL dials at once instead of opening the dialer, and Android allows it
                // only with the CALL_PHONE permission. The phone_number resource text is parsed as
                // the call's URI.
                Intent phone_intent =
                        new Intent(Intent.ACTION_CALL, Uri.parse(activity.getString(R.string.phone_number)));
                activity.startActivity(phone_intent);
                break;
        }
    }
}
