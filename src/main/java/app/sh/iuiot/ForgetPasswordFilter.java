/*
 * Password filter for the forgot-password screen: it caps the field at 32 characters and empties
 * any input in which InputeValidate finds an illegal character.
 */
package app.sh.iuiot;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class ForgetPasswordFilter implements InputFilter {
    final ForgetActivity activity;

    ForgetPasswordFilter(ForgetActivity activity){
        this.activity = activity;
    }

    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String result = source.toString();
        String oldTxt = dest.toString();
        int oldNum = oldTxt.length();

        // The length counts the whole current text, including any selection being replaced, so at
        // 32 characters every insertion is refused.
        if (oldNum >= 32) {
            result = "";
        } else {
            if (InputeValidate.containsIllegalChar(result)) {
                result = "";
            } else {
                // Overlong input is cut from its end: 30 existing characters plus "abcd" keeps
                // "ab".
                while ((oldNum + result.length()) > 32) {
                    result = result
                            .substring(0, result.length() - 1);
                }
            }
        }
        return result;
    }
}
