package app.sh.iuiot;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps the username at 32 characters.
 */
class UsernameInputFilter implements InputFilter {

    final AppLoginActivity activity;

    UsernameInputFilter(AppLoginActivity activity){
        this.activity = activity;
    }

    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String old = source.toString();
        String dest2 = dest.toString();
        // This is the whole current text. The range being replaced is not subtracted.
        int count = dest2.length();

        if (count >= 32) {
            // An insertion that would pass 32 characters is dropped whole, not truncated.
            old = "";
        } else if (count + old.length() > 32) {
            old = "";
        } else {
            // Any accepted edit, including a deletion, clears the password and gesture.
            activity.passwordEdit.setText("");
            activity.userInfo.setGesture("");
        }
        return old;
    }
}
