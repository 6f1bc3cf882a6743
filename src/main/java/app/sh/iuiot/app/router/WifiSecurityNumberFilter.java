/*
 * Keeps a decimal field in RouterWifiSecurityActivity between 0 and 4194303. The text after the
 * edit is parsed in base 10, and source is returned only when that number is in range. Parse
 * failures, such as non-digit input, end in the empty catch blocks and refuse the text.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

class WifiSecurityNumberFilter implements InputFilter {
    final RouterWifiSecurityActivity activity;

    WifiSecurityNumberFilter(RouterWifiSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String last = "";
        try {
            String str = dest.toString().trim();
            // An empty field is treated as 0, so the first digit is always checked against the
            // limit.
            long input = dest.length() > 0 ? Long.parseLong(str, 10) : 0L;
            // At or above the limit, nothing more can be inserted.
            if (input >= 4194303) {
                last = "";
            } else {
                String add = source.toString();
                // For example, dest "123" with "4" typed at position 1 gives "1423", which is
                // accepted. "419430" with "4" appended gives 4194304, which is refused.
                String temp = str.substring(0, dstart) + add
                        + str.substring(dend);
                long num = Long.parseLong(temp, 10);
                if (num < 0)
                    last = "";
                else if (num > 4194303)
                    last = "";
                else
                    last = source.toString();
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return last;
    }
}
