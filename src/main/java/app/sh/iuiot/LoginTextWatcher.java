/*
 * Keeps the password field in step with the typed user name in AppLoginActivity. Clearing the name
 * clears the password. A name matching a saved, enabled user restores that user's stored value.
 */
package app.sh.iuiot;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.utils.Utils;

class LoginTextWatcher implements TextWatcher {

    final AppLoginActivity owner;

    LoginTextWatcher(AppLoginActivity outer) {
        owner = outer;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // no-op
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // no-op
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = owner.userNameEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            owner.passwordEdit.setText("");
        } else {
            // The scan stops at the first exact name match, and each non-matching user before it
            // clears the fields. So with users A and B and the text B, the fields are cleared on
            // A, then set from B.
            if (Utils.sizeOfList(owner.users) > 0) {
                for (int i = 0; i < owner.users.size(); i++) {
                    User user = owner.users.get(i);
                    if (user != null) {
                        if (text.equals(user.getName())) {
                            if (user.isEnabled()) {
                                owner.passwordEdit.setText(user.getEmail());
                                owner.rememberCheck.setChecked(user.isEnabled());
                            }
                            break;
                        } else {
                            owner.passwordEdit.setText("");
                            owner.rememberCheck.setChecked(false);
                        }
                    }
                }
            }
        }

    }
}
