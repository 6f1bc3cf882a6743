/*
 * Routes clicks from AppLoginActivity's three buttons by view id. Login either re-shows progress
 * while a login runs or starts one. Forget-password opens ForgetActivity with the typed user name,
 * and register opens AppRegisterActivity; both finish the login screen.
 */
package app.sh.iuiot;

import android.content.Intent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

/**
 * OnClickListener for login, forget password, and register buttons
 */
class LoginClickListener implements View.OnClickListener {
    final AppLoginActivity owner;

    LoginClickListener(AppLoginActivity outer) {
        owner = outer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                // loggingIn keeps a second login from starting while one is running.
                if (owner.loggingIn) {
                    owner.showLoginProgress();
                } else {
                    owner.attemptLogin();
                }
                break;
            case R.id.forgetBtn:
                owner.forgetButton.setTextColor(owner.getResources()
                        .getColor(R.color.text_color2));
                Intent forgetIntent = new Intent();
                forgetIntent.setClass(owner, ForgetActivity.class);
                // The name is trimmed, so ForgetActivity receives it without surrounding spaces.
                forgetIntent.putExtra("user_name", owner.userNameEdit.getText()
                        .toString().trim());
                Utils.startIntentWithAnim(owner, forgetIntent, 1);
                owner.finish();
                break;
            case R.id.registerBtn:
                Utils.startActivityForResult(owner, AppRegisterActivity.class, 1);
                Utils.hideKeyboard(owner);
                owner.finish();
                break;
        }
    }
}
