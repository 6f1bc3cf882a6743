/*
 * Acts as an InputFilter that keeps a numeric field in the range 0 to 3600 with no leading zeros.
 * Returning "" refuses an edit, and returning the typed text accepts it as is.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class PppoeIntervalFilter implements InputFilter {
    final PPPOEFragment fragment;

    PppoeIntervalFilter(PPPOEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String input;
        try {
            input = source.toString();
            String desc = dest.toString();
            Pattern p = Pattern.compile("^(\\d*)$");

            // Non-digit input is refused. An empty source, as in a deletion, matches and
            // continues.
            if (!p.matcher(input).matches()) {
                return "";
            } else if (desc != null
                    && desc.length() > 0
                    && Integer.parseInt(desc, 10) >= 3600) {
                // When the current text is already 3600 or more, insertions are refused; a
                // deletion still removes its range because its replacement is empty.
                return "";

            } else {
                // This checks the text the edit would produce. Dest "360" plus "1" at the end
                // gives "3601", which is over 3600 and refused. Dest "360" plus "0" gives "3600",
                // which is accepted. "05" fails the pattern.
                String str = desc.substring(0, dstart) + input
                        + desc.substring(dend);
                // ^(\\d|([1-9]\\d*))$ 0->9 或 >=1
                Pattern pattern = Pattern.compile("^(\\d|([1-9]\\d*))$");
                if (!pattern.matcher(str).matches()) {
                    return "";

                } else if (Integer.parseInt(str, 10) > 3600) {
                    return "";
                }
            }

        } catch (Exception e) {
            // Parsing errors refuse the edit.
            e.printStackTrace();
            return "";
        }
        return input;
    }
}
