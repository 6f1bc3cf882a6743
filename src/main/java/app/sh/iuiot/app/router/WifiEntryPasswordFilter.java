/*
 * Input filter for a key field in RouterWifiEntryActivity. Typed text is dropped if InputeValidate
 * rejects it, or if isLengthReached reports the current text at 31. Otherwise the typed text is
 * shortened from its end, one char at a time, until current plus inserted text is at most 31 bytes
 * in the default charset.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class WifiEntryPasswordFilter implements InputFilter {
    final RouterWifiEntryActivity activity;

    WifiEntryPasswordFilter(RouterWifiEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String last = "";
        String str = source.toString();
        // Both checks look only at the inserted text, not at the combined result.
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
                // For example, with 28 bytes present and "abcde" typed, 33 is over 31. "e" and
                // then "d" are cut, leaving "abc" at exactly 31 bytes.
                if (count > 31) {
                    while (true) {
                        // Each pass drops one char, which can be several bytes for non-ASCII text.
                        // The size of dest does not change inside the loop.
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
        // A result of "" refuses an insertion, but a deletion still happens because its source is
        // empty anyway.
        return last;
    }
}
