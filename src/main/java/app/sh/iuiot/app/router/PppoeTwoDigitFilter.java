/*
 * Acts as an InputFilter for one MAC octet field: it allows at most two characters, and only text
 * that NumberUtil.isHexFragment accepts once the new input is placed.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.NumberUtil;

class PppoeTwoDigitFilter implements InputFilter {
    final PPPOEFragment.MacInputHolder holder;

    PppoeTwoDigitFilter(PPPOEFragment.MacInputHolder holder) {
        this.holder = holder;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String input = source.toString();
        String desc = dest.toString();
        // A field already holding two characters refuses any insertion; a deletion still works
        // because its replacement is empty.
        if (desc.length() >= 2) {
            return "";

        } else {
            // The input is placed at dstart, and everything from dstart onward is kept. With an
            // empty field and input "a", the text "a" is checked; with "1" present and "f" typed
            // after it, "1f" is checked.
            String str = desc.substring(0, dstart) + input
                    + desc.substring(dstart);

            if (!NumberUtil.isHexFragment(str)) {
                return "";
            }
        }
        return input;
    }
}
