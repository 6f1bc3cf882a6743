/*
 * InputFilter that keeps a keystroke only if the text it would produce passes
 * InputeValidate.isNumeric; returning an empty string drops the keystroke, returning the source
 * keeps it.
 */
package app.sh.iuiot.app.playback;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import app.sh.iuiot.utils.InputeValidate;

class DigitInputFilter implements InputFilter {
    final HCAddDeviceActivity activity;

    DigitInputFilter(HCAddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String str = source.toString();
        String dString = dest.toString();
        String dataString = "";
        if (TextUtils.isEmpty(str)) {
            dataString = "";
        } else if (TextUtils.isEmpty(dString)) {
            dataString = str;
        } else if (dString.equals("0") && str.equals("0")) {
            dataString = "";
        } else {
            // Inserts the source at dstart and keeps dest from dstart onward, e.g. dest "12",
            // dstart 1, source "5" gives "152".
            String endString = dString.substring(0, dstart);
            String tail = dString.substring(dstart);
            endString = endString + str + tail;
            if (!TextUtils.isEmpty(endString) && InputeValidate.isNumeric(endString)) {
                dataString = str;
            }
        }
        return dataString;
    }
}
