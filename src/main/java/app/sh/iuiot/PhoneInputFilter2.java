/*
 * Limits the phone number field of AppBindCCActivity1 to 11 characters and rejects insertions that
 * InputeValidate.isChinese flags.
 */
package app.sh.iuiot;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class PhoneInputFilter2 implements InputFilter {
    final AppBindCCActivity1 owner;

    PhoneInputFilter2(AppBindCCActivity1 outer) {
        owner = outer;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String new_str = source.toString().trim();
        String source_text = dest.toString().trim();

        int str_len = new_str.length();
        int source_len = source_text.length();
        // An insertion that would overflow is dropped whole rather than truncated. E.g. 9 digits
        // plus a pasted "123" adds nothing.
        if ((str_len + source_len) > 11) {
            return "";
        }

        boolean isChinese = InputeValidate.isChinese(new_str);
        if (isChinese) {
            return "";
        }
        return new_str;
    }
}
