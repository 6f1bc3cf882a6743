/*
 * Routes clicks on the password-reset screen. The title back button returns to login. The verify
 * button hides the keyboard and submits the new password, but only while codeVerified is false.
 */
package app.sh.iuiot;

import android.view.View;

import app.sh.iuiot.utils.Utils;

class ForgetClickListener2 implements View.OnClickListener {
    final ForgetActivity2 activity;

    ForgetClickListener2(ForgetActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title:
                activity.exitToLogin();
                break;
            case R.id.verify:
                if(!activity.codeVerified){
                    Utils.hideKeyboard(activity);
                    activity.submitNewPassword();
                }
                break;
        }
    }
}
