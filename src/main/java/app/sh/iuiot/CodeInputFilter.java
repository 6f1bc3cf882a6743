/*
 * Caps the verification code field at six characters by trimming whitespace and truncating
 * inserted text.
 */
package app.sh.iuiot;

import android.text.InputFilter;
import android.text.Spanned;

class CodeInputFilter implements InputFilter {
    final AppBindCCActivity1 owner;

    CodeInputFilter(AppBindCCActivity1 outer) {
        owner = outer;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String new_str = source.toString().trim();
        String sour_str = dest.toString().trim();

        // The length counts the whole trimmed field, including any selection being replaced, so at
        // six characters every insertion is blocked.
        if (sour_str.length() >=6) {
            return "";
        } else {
            // Overlong input is cut from the end; e.g. 4 existing characters plus "1234" keeps
            // "12".
            int endLength = new_str.length() + sour_str.length();
            while (endLength > 6) {
                new_str = new_str.substring(0, new_str.length() - 1);
                endLength = new_str.length() + sour_str.length();
            }
            return new_str;
        }
    }
}
