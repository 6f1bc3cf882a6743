/*
 * Rejects any edit that would make the threshold field non-numeric or greater than 2000, by
 * returning an empty replacement.
 */
package app.sh.iuiot.app;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class ThresholdInputFilter implements InputFilter {

    final OutletDetails owner;
    ThresholdInputFilter(OutletDetails owner){
        this.owner = owner;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String inputS = source.toString();
        String oldS = dest.toString();
        // Builds the text as it would be after the edit. For example, typing 0 after 150 gives
        // 1500, which is accepted, while typing 00 gives 15000, which is rejected.
        String newS = oldS.substring(0, dstart) + inputS + oldS.substring(dend);

        if (!InputeValidate.isNumber(newS)) {
            return "";
        }
        if(Integer.parseInt(newS, 10)>2000){
            return "";
        }

        return inputS;
    }
}
