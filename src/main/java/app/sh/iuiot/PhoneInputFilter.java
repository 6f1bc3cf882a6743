/*
 * Guards the register phone field: once the existing text reaches 11 characters every insertion is
 * rejected; below that, the inserted text must be digits only, at most 11.
 */
package app.sh.iuiot;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 限制只能输入数字且不能超过11位
 */
class PhoneInputFilter implements InputFilter {

    final AppRegisterActivity activity;
    PhoneInputFilter(AppRegisterActivity activity){
        this.activity = activity;
    }

    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String result = source.toString();
        String oldTxt = dest.toString();
        int oldNum = oldTxt.length();

        if (oldNum >= 11) {
            result = "";
        } else {

            Pattern pattern = Pattern.compile("\\d{0,11}");
            String textBefore = oldTxt.substring(0, dstart);
            String textAfter = oldTxt.substring(dstart);
            String str = textBefore + result + textAfter;

            // Only the inserted text is matched, so "12a" is rejected whole while "5" is accepted.
            if (!pattern.matcher(result).matches()) {
                result = "";
            }
        }

        return result;
    }
}
