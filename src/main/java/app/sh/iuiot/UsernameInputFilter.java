/*
 * Login user name filter: an insertion that would pass 32 characters is refused whole, and any
 * accepted change clears the password field and resets the gesture through setGesture.
 */
package app.sh.iuiot;

import android.text.InputFilter;
import android.text.Spanned;

class UsernameInputFilter implements InputFilter {

    final AppLoginActivity activity;

    UsernameInputFilter(AppLoginActivity activity){
        this.activity = activity;
    }

    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String result = source.toString();
        String oldTxt = dest.toString();
        int count = oldTxt.length();

        // At 32 or more characters a deletion still applies, since its replacement is empty
        // anyway, but the password is not cleared.
        if (count >= 32) {
            result = "";
        } else if (count + result.length() > 32) {
            result = "";
        } else {
            activity.passwordEdit.setText("");
            activity.userInfo.setGesture("");
        }
        return result;
    }
}
