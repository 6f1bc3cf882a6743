/*
 * Input filter for the shared key field in RouterWifiEntryActivity. Text is refused when
 * InputeValidate rejects it or when isLengthReached reports 31 for the current text. Otherwise the
 * insertion is cut from its end until current plus new text is at most 31 bytes in the default
 * charset.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class WifiEntryShareKeyFilter implements InputFilter {
    final RouterWifiEntryActivity activity;

    WifiEntryShareKeyFilter(RouterWifiEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String last = "";
        String str = source.toString();
        // Validity is judged on the inserted text alone; the combined text is only checked for
        // size.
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
                // For example, a 30-byte key with "xy" typed gives 32. "y" is cut and "x" brings
                // the key to 31 bytes.
                if (count > 31) {
                    while (true) {
                        // One char is removed per pass, so a multi-byte char leaves as a whole.
                        // destStr stays fixed through the loop.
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
        // Returning "" refuses typed text only. Deletions carry an empty source, so they are
        // unaffected.
        return last;
    }
}
