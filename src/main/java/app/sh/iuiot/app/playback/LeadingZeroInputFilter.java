/*
 * InputFilter that requires the first character typed into an empty field to pass
 * InputeValidate.isNumeric and refuses "0" when the field holds only "0"; all other input is kept.
 */
package app.sh.iuiot.app.playback;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import app.sh.iuiot.utils.InputeValidate;

class LeadingZeroInputFilter implements InputFilter {
    final HCAddDeviceActivity activity;

    LeadingZeroInputFilter(HCAddDeviceActivity activity) {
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
            dataString = InputeValidate.isNumeric(str) ? str : "";
        } else if (dString.equals("0") && str.equals("0")) {
            dataString = "";
        } else {
            String endString = dString.substring(0, dstart);
            String tail = dString.substring(dstart);
            // endString contains the non-empty source, so the check below holds and any later
            // keystroke is kept, e.g. dest "5" plus "a" gives "5a".
            endString = endString + str + tail;
            if (!TextUtils.isEmpty(endString)) {
                dataString = str;
            }
        }
        return dataString;
    }
}
