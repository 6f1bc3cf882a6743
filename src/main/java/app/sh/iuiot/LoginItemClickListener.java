/*
 * Fills the login form when a saved user is picked from the drop-down list backed by
 * AppLoginActivity.users.
 */
package app.sh.iuiot;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

/**
 * OnItemClickListener for the dropdown username list
 */
class LoginItemClickListener implements AdapterView.OnItemClickListener {
    final AppLoginActivity owner;

    LoginItemClickListener(AppLoginActivity outer) {
        owner = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position is checked against the list size, so it never indexes past the list.
        if (owner.users != null && position < owner.users.size()) {
            User user = owner.users.get(position);
            if (user != null) {
                // The user's icon URL is stored through userInfo.setGesture before the form fields
                // change.
                owner.userInfo.setGesture(user.getIconUrl());
                Log.println("==onItemClick==arg2=====" + position + "===user===" + user);
                // Enabled users put their getEmail() value in the password field and tick the
                // remember box; other users clear both.
                if (user != null && user.isEnabled()) {
                    owner.passwordEdit.setText(user.getEmail());
                    owner.rememberCheck.setChecked(user.isEnabled());
                } else {
                    owner.passwordEdit.setText("");
                    owner.rememberCheck.setChecked(false);
                }
                Utils.hideKeyboard(owner);
            }
        }
    }
}
