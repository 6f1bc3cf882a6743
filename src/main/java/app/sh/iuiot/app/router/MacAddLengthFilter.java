/*
 * Input filter for a name field on the MAC filter add screen. It drops insertions that fail
 * isValidName and refuses any input once the field holds 31 bytes. Otherwise it trims characters
 * from the end of the insertion until the total fits.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

/**
 * Accepts only valid name characters and limits the text to 31 bytes.
 */
class MacAddLengthFilter implements InputFilter {

    final RouterMacFilterAddActivity activity;

    MacAddLengthFilter(RouterMacFilterAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString();
        String oldInput = dest.toString();
        int len;
        if (!InputeValidate.isValidName(input)) {
            return "";
        }
        // Byte counts come from getBytes, so a multi-byte character uses more than one of the 31.
        int oldLen = oldInput.getBytes().length;
        if (oldLen >= 31) {
            return "";
        }
        len = input.getBytes().length;
        int dlen = oldLen + len;
        // Example: with 28 bytes present, a 5-byte insertion gives 33, so characters are removed
        // one at a time from its end until the sum is 31 or less.
        while (dlen > 31) {
            input = input.substring(0, input.length()-1);
            len = input.getBytes().length;
            dlen = oldLen + len;

        }
        return input;
    }

}
