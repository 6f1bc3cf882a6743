/*
 * Input filter that checks the whole text an edit would produce, not only the typed characters,
 * and either accepts the edit unchanged or rejects it by returning an empty string.
 */
package app.sh.iuiot.app;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;

class TimeValueInputFilter implements InputFilter {
    final SceneSetActivity activity;

    TimeValueInputFilter(SceneSetActivity activity) {
        this.activity = activity;
    }

    // Rejects input that would leave a non-numeric value or one above 36000
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String destTxt = dest.toString();
        // Splices the new text into the old over the replaced range; example: dest "3500" with "1"
        // typed at the end gives "35001", which is accepted, while "36001" is over the limit and
        // rejected.
        String resultingTxt = String.valueOf(destTxt.substring(0, dstart)) + source.toString() + destTxt.substring(dend);
        if (!InputeValidate.isNumeric(resultingTxt)) {
            return "";
        }
        if (!InputeValidate.isValidNumber(resultingTxt)) {
            return "";
        }
        int val = Integer.parseInt(resultingTxt, 10);
        Log.println("===val===" + val);
        if (val > 36000) {
            return "";
        }
        return source;
    }
}
