/*
 * Input filter for the key field in RouterWifiSecurityActivity. Typed text is refused when
 * InputeValidate rejects it or when isLengthReached reports 31 for the current text. Otherwise the
 * typed text is trimmed from its end, char by char, until old plus new text is at most 31 bytes in
 * the default charset.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class WifiSecurityPasswordFilter implements InputFilter {
    final RouterWifiSecurityActivity activity;

    WifiSecurityPasswordFilter(RouterWifiSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String last = "";
        String str = source.toString();
        // Only the inserted text is validated here, never the combined result.
        if (!InputeValidate.isValidKeyInput(str)
                || InputeValidate.hasIllegalChars(str)) {
            last = "";
        } else {
            String destStr = dest.toString();
            if (InputeValidate.isLengthReached(destStr, 31)) {
                last = "";
            } else {
                // Trim the insertion until the whole text fits into 31 bytes
                int leng0 = destStr.getBytes().length;
                int leng1 = str.getBytes().length;
                int count = leng0 + leng1;
                // For example, with 27 bytes present and "pqrstu" typed, 33 is over 31. "u" and
                // "t" are cut, and "pqrs" fills the field to 31 bytes.
                if (count > 31) {
                    while (true) {
                        // Drops one char per pass, which may remove several bytes at once. destStr
                        // is not changed inside the loop.
                        str = str.substring(0, str.length() - 1);
                        leng0 = destStr.getBytes().length;
                        leng1 = str.getBytes().length;
                        count = leng0 + leng1;
                        if (!(count > 31))
                            break;
                    }
                }
                last = str;
            }
        }
        // An empty result refuses an insertion, while deletions still apply because their source
        // is empty.
        return last;
    }
}
