/*
 * Limits the login password field to 16 characters and rejects insertions that
 * InputeValidate.isChinese flags.
 */
package app.sh.iuiot;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

/** Input filter for password field — enforces max 16 characters and no Chinese */
class PasswordInputFilter2 implements InputFilter {
    final AppLoginActivity owner;

    PasswordInputFilter2(AppLoginActivity outer) {
        owner = outer;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String new_str = source.toString();
        String source_text = dest.toString();

        // The length counts the whole current field, ignoring the replaced range, so at 16
        // characters every insertion is blocked, even one replacing a selection.
        int start_len = source_text.length();
        if (start_len >= 16) {
            return "";
        } else {
            boolean isChinese = InputeValidate.isChinese(new_str);
            if (isChinese) {
                return "";
            }
            // Overlong insertions are cut from the end; e.g. 14 existing characters plus "abcd"
            // keeps "ab".
            int endLength = new_str.length() + start_len;
            while (endLength > 16) {
                new_str = new_str.substring(0, new_str.length() - 1);
                endLength = new_str.length() + start_len;
            }
            return new_str;
        }
    }
}
