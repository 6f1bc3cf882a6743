/*
 * Keeps a decimal field in RouterWifiEntryActivity within 0 to 4194303. It builds the text as it
 * would be after the edit, parses it in base 10 and accepts source only if the result is in range.
 * Text that fails to parse, such as letters or a lone "-", is refused through the empty catch
 * blocks.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

class WifiEntryNumberFilter implements InputFilter {
    final RouterWifiEntryActivity activity;

    WifiEntryNumberFilter(RouterWifiEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String last = "";
        try {
            String str = dest.toString().trim();
            // An empty field counts as 0.
            long input = dest.length() > 0 ? Long.parseLong(str, 10) : 0L;
            // Once the current value is at or above the limit, every insertion is refused.
            if (input >= 4194303) {
                last = "";
            } else {
                String add = source.toString();
                // For example, dest "41943" with "0" typed at the end gives 419430, which is
                // accepted. Then "9" typed after "419430" gives 4194309, which is refused.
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
