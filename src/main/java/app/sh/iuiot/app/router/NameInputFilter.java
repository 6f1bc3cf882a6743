/*
 * Input filter for a LAN name field. It refuses all input once the field already holds 31 bytes
 * and drops any insertion that contains a reserved character. Otherwise it cuts characters off the
 * end until the byte total fits.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rejects reserved characters and limits the text to 31 bytes.
 */
class NameInputFilter implements InputFilter {

    final RouterLanActivity activity;

    NameInputFilter(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString();
        String oldInput = dest.toString();
        int len = input.getBytes().length;
        int oldLen = oldInput.getBytes().length;
        if (oldLen >= 31) {
            return "";
        }
        String pattern = "[\\^\\\\/:,;\\*\\?\"<>#\\.]+";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(input);
        // A single reserved character anywhere in the insertion rejects all of it, not just that
        // character.
        if(m.find()) {
            return "";
        }


        int dlen = oldLen + len;
        // Example: 30 bytes in the field plus a 2-byte insertion gives 32, so one character is
        // removed.
        while (dlen > 31) {
            input = input.substring(0, input.length()-1);
            len = input.getBytes().length;
            dlen = oldLen + len;
        }
        return input;
    }

}
