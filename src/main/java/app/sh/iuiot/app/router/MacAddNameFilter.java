/*
 * Input filter that trims the typed text and lets it through only if FilterUtil.isHexChars accepts
 * it; otherwise the insertion is dropped.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.FilterUtil;

class MacAddNameFilter implements InputFilter {

    final RouterMacFilterAddActivity activity;

    MacAddNameFilter(RouterMacFilterAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The trimmed text is what gets returned, so leading and trailing spaces of an insertion
        // never reach the field.
        String input = source.toString().trim();
        String oldInput = dest.toString().trim();
        if (!FilterUtil.isHexChars(input)) {
            return "";
        }
        return input;
    }

}
