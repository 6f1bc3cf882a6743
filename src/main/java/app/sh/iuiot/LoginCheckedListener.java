/*
 * When the checked state changes and a user name has been entered, saves the typed account with
 * the new remember flag on a background LoginThread.
 */
package app.sh.iuiot;

import android.text.TextUtils;
import android.widget.CompoundButton;

class LoginCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final AppLoginActivity activity;
    LoginCheckedListener(AppLoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if(!TextUtils.isEmpty(activity.userNameEdit.getText().toString())){
            System.out.println("username=="+activity.userNameEdit.getText().toString().trim());

            String username = activity.userNameEdit.getText().toString().trim();
            String pwd = activity.passwordEdit.getText().toString().trim();
            // The database write runs off the UI thread, and the name and password are trimmed
            // snapshots taken now.
            new LoginThread(this, username,pwd,isChecked).start();
        }
    }
}
