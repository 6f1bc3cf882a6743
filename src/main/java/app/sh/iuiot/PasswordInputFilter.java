/*
 * Applies a 32-character cap and InputeValidate's character check to the register password field.
 */
package app.sh.iuiot;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

/**
 * 限制输入长度和非法字符
 */
class PasswordInputFilter implements InputFilter {

    final AppRegisterActivity activity;
    PasswordInputFilter(AppRegisterActivity activity){
        this.activity = activity;
    }

    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String result = source.toString();
        String oldTxt = dest.toString();
        int oldNum = oldTxt.length();

        // The length counts the whole existing text, including a selection about to be replaced,
        // so at 32 characters no insertion is accepted.
        if (oldNum >= 32) {
            result = "";
        } else {
            if (InputeValidate.containsIllegalChar(result)) {
                result = "";
            } else {
                // Excess is trimmed from the end: 31 existing characters plus "xyz" keeps "x".
                while ((oldNum + result.length()) > 32) {
                    result = result
                            .substring(0, result.length() - 1);
                }
            }
        }
        return result;
    }
}
