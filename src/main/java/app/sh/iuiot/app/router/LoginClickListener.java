/*
 * Single click handler for the router login screen that dispatches on view id. The back title and
 * register buttons both call goBack, the login button calls login, and del_0 and del_1 clear the
 * user name and password inputs; other ids are ignored.
 */
package app.sh.iuiot.app.router;

import android.view.View;

import app.sh.iuiot.R;

class LoginClickListener implements View.OnClickListener {

    final RouterLoginActivity activity;

    LoginClickListener(RouterLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_title) {
            activity.goBack();
        } else if (id == R.id.registerBtn) {
            activity.goBack();
        } else if (id == R.id.loginBtn) {
            activity.login();
        } else if (id == R.id.del_0) {
            activity.userNameInput.setText("");
        } else if (id == R.id.del_1) {
            activity.pwdInput.setText("");
        }
    }

}
