/*
 * Acts as an InputFilter that accepts only text InputeValidate.isLegalInput allows and keeps the
 * field within 31 bytes in the default encoding. Illegal input, or a field already over the limit,
 * yields "". Otherwise the typed text is trimmed from its end until it fits.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class PppoeNameFilter implements InputFilter {
    final PPPOEFragment fragment;

    PppoeNameFilter(PPPOEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String input = source.toString();
        String prefix = dest.toString();
        // Illegal input is dropped whole, not partly kept.
        if (!InputeValidate.isLegalInput(input)) {
            input = "";
        } else {
            if (InputeValidate.isOverLength(prefix, 31)) {
                input = "";

            } else {
                // trim the input until the whole text fits into 31 bytes
                int prefixLength = prefix.getBytes().length;
                int length = prefixLength + input.getBytes().length;
                // The loop stops at an empty string, so the result is never shorter than "".
                while (length > 31 && input.length() > 0) {
                    input = input.substring(0, input.length() - 1);
                    length = prefixLength + input.getBytes().length;
                }

            }

        }

        return input;
    }
}
