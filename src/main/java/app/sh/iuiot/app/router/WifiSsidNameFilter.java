/*
 * Input filter for ssidEdit in RouterWifiSSIDActivity that caps the name at 15 bytes in the
 * default charset. Insertions rejected by isValidSsidInput are dropped and the cursor is put back
 * at dstart. Text is also refused once isLengthReached reports 15, or when hasIllegalChars flags
 * it. Otherwise the typed text is cut from its end until the whole name fits.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class WifiSsidNameFilter implements InputFilter {

    final RouterWifiSSIDActivity activity;

    WifiSsidNameFilter(RouterWifiSSIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        String last = "";
        String str = source.toString();
        String destStr = dest.toString();
        if (!InputeValidate.isValidSsidInput(str)) {
            // Puts the cursor at the point where the refused text would have gone.
            activity.ssidEdit.setSelection(dstart);
            last = "";
        } else if (InputeValidate.isLengthReached(destStr, 15)) {
            last = "";
        } else {
            // Empty source only gets here if isValidSsidInput accepts it, and the result is ""
            // either way, so deletions are never blocked.
            if (str.length() > 0) {
                if (InputeValidate.hasIllegalChars(str)) {
                    last = "";
                } else {
                    // Trim the insertion until the whole text fits into 15 bytes
                    int leng0 = destStr.getBytes().length;
                    int leng1 = str.getBytes().length;
                    int count = leng0 + leng1;

                    // For example, with 13 bytes present and "xyz" typed, 16 is over 15. "z" is
                    // cut and "xy" fills the name to 15 bytes.
                    if (count > 15) {
                        while (true) {
                            // One char per pass, so a multi-byte char is removed whole. destStr
                            // stays fixed during the loop.
                            str = str.substring(0, str.length() - 1);
                            leng0 = destStr.getBytes().length;
                            leng1 = str.getBytes().length;
                            count = leng0 + leng1;
                            if (!(count > 15))
                                break;
                        }
                    }
                    last = str;
                }
            }
        }
        return last;
    }
}
