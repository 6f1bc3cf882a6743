package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

/**
 * Accepts only numeric input whose resulting value is at most one day in seconds.
 */
class TimeInputFilter implements InputFilter {

    final RouterLanActivity activity;

    TimeInputFilter(RouterLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString();
        String oldInput = dest.toString();
        if (!InputeValidate.isNumeric(input)) {
            return "";
        }
        String inputInt;
        String prefix;
        boolean result = true;
        // Only insertions into non-empty text are range-checked. The first characters typed pass
        // on the numeric check alone.
        if (oldInput != null && oldInput.length() > 0) {
            prefix = oldInput.substring(0, dstart);
            String oldSuffix = oldInput.substring(dend);
            // This is the text the field would hold after replacing dstart..dend with the input.
            inputInt = prefix + input + oldSuffix;
            int day;
            try {
                day = Integer.parseInt(inputInt, 10);
            } catch (NumberFormatException e) {
                day = Integer.MAX_VALUE;
            }
            // The limit is 86400. Inserting "1" after "8640" gives 86401 and is rejected;
            // inserting "0" gives 86400 and is kept.
            if (day > 60*60*24) {
                result = false;
            }
        }
        if (result) {
            return input;
        } else {
            return "";
        }
    }

}
