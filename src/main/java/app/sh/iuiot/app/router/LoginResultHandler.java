/*
 * Handles result messages with code 274 for the login activity. An arg1 of 0 shows the user and
 * password mismatch dialog; any other value opens ZZGX2 and finishes the login screen.
 */
package app.sh.iuiot.app.router;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;

class LoginResultHandler extends Handler {

    final RouterLoginActivity activity;

    LoginResultHandler(RouterLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 274) {
            int result = msg.arg1;
            Bundle bundle = msg.getData();
            if (result == 0) {
                activity.showDialog(activity.getString(R.string.user_pwd_not_match));
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, ZZGX2.class);
                activity.startActivity(intent);
                activity.finish();
            }

            // Both outcomes make the login button clickable again and close the progress dialog if
            // it exists; messages with other codes change nothing.
            activity.loginBtn.setClickable(true);
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
        }
    }

}
