/*
 * Click handler that hides the login activity's keyboard through Utils.hideKeyboard whenever its
 * view is clicked.
 */
package app.sh.iuiot.app.router;

import android.view.View;

import app.sh.iuiot.utils.Utils;

class LoginKeyboardClickListener implements View.OnClickListener {

    final RouterLoginActivity activity;

    LoginKeyboardClickListener(RouterLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Utils.hideKeyboard(activity);
    }

}
