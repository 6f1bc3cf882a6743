/*
 * Acts as an InputFilter that keeps a numeric field in the range 0 to 100 with no leading zeros.
 * Returning "" refuses an edit, and returning the typed text accepts it unchanged.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class PppoeCountFilter implements InputFilter {
    final PPPOEFragment fragment;

    PppoeCountFilter(PPPOEFragment fragment) {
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

            // Only digit runs may be inserted. A deletion has an empty source, which matches \d*,
            // so it passes this test.
            if (!p.matcher(input).matches()) {
                return "";
            } else if (desc != null
                    && desc.length() > 0
                    && Integer.parseInt(desc, 10) >= 100) {
                // Once the field already holds 100 or more, no further digit can be added.
                // Deletions still go through because their replacement text is empty anyway.
                return "";

            } else {
                // This builds the text as it would look after the edit. With dest "10", cursor at
                // the end and input "5", it gives "105", which is over 100 and refused. With dest
                // "0" and input "1" it gives "01", which fails the no-leading-zero pattern.
                String str = desc.substring(0, dstart) + input
                        + desc.substring(dend);
                // ^(\\d|([1-9]\\d*))$ 0->9 或 >=1
                Pattern pattern = Pattern.compile("^(\\d|([1-9]\\d*))$");
                if (!pattern.matcher(str).matches()) {
                    return "";
                } else if (Integer.parseInt(str, 10) > 100) {
                    return "";
                }
            }

        } catch (Exception e) {
            // Any parsing failure also refuses the edit rather than letting it through.
            e.printStackTrace();
            return "";
        }
        return input;
    }
}
