/*
 * Routes the forgot-password screen's clicks by view id: next submits the entered code, back
 * returns to login, call dials the service number, and the code button asks for a new code.
 */
package app.sh.iuiot;

import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class ForgetClickListener implements View.OnClickListener {

    final ForgetActivity activity;
    ForgetClickListener(ForgetActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.next:
                // ForgetHandler leaves verifying true after a successful check, so later taps on
                // next do nothing.
                if (!activity.verifying) {
                    Utils.hideKeyboard(activity);
                    activity.verifyAndProceed();
                }
                break;

            case R.id.back_title:
                Utils.hideKeyboard(activity);
                activity.exitToLogin();
                break;

            case R.id.call_btn:

                // With no SIM no call can be placed, so only a toast is shown.
                if (TelephonyManager.SIM_STATE_ABSENT == activity.telephonyManager.getSimState()) {
                    activity.showToast(activity.getString(R.string.verify_sim_exists));
                } else {
                    Log.uploadLog(activity.getApplicationContext(),
                            ForgetActivity.class.getName(), "忘记密码界面", "拨打客服电话", "");
                    // ACTION_CALL dials at once and needs the CALL_PHONE permission; the number
                    // comes from a string resource.
                    Intent phoneIntent = new Intent("android.intent.action.CALL",
                            Uri.parse(activity.getString(R.string.phone_number)));
                    activity.startActivity(phoneIntent);
                }
                break;

            case R.id.verification_btn:

                // counting blocks a new request while a countdown is still running.
                if (!activity.counting) {
                    activity.requestVerificationCode();
                }
                break;

            default:
                break;
        }

    }

}
