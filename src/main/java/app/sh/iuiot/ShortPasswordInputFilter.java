/*
 * Password filter with a 16-character cap: input is refused when the field already holds 16,
 * emptied when InputeValidate finds an illegal character, and otherwise cut from the end to fit.
 */
package app.sh.iuiot;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class ShortPasswordInputFilter implements InputFilter {
    final AppRegisterActivity activity;

    ShortPasswordInputFilter(AppRegisterActivity activity){
        this.activity = activity;
    }

    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String result = source.toString();
        String oldTxt = dest.toString();
        int oldNum = oldTxt.length();

        if (oldNum >= 16) {
            result = "";
        } else {
            if (InputeValidate.containsIllegalChar(result)) {
                result = "";
            } else {
                // For example, 14 existing characters plus "abcd" keeps "ab"; the existing length
                // includes any selection being replaced.
                while ((oldNum + result.length()) > 16) {
                    result = result
                            .substring(0, result.length() - 1);
                }
            }
        }
        return result;
    }
}
