package app.sh.iuiot.app.playback;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import app.sh.iuiot.utils.InputeValidate;

class PortInputFilter implements InputFilter {
    final HCAddDeviceActivity activity;

    PortInputFilter(HCAddDeviceActivity activity) {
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
            // The first input into an empty field is not checked, so "70000" or "abc" is kept.
            dataString = str;
        } else if (dString.equals("0") && str.equals("0")) {
            dataString = "";
        } else {
            String endString = dString.substring(0, dstart);
            String tail = dString.substring(dend);
            endString = endString + str + tail;
            // Later edits pass only if the whole result is numeric and at most 65535: "6553" plus
            // "6" gives 65536 and is rejected.
            if (!TextUtils.isEmpty(endString) && InputeValidate.isNumeric(endString) && Integer.parseInt(endString) <= 65535) {
                dataString = str;
            }
        }
        return dataString;
    }
}
