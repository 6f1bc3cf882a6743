/*
 * Input filter that drops an insertion whole once the trimmed new text plus the trimmed existing
 * text passes 6 characters: 5 existing and 2 typed gives 7 and is rejected, while 1 typed is
 * accepted.
 */
package app.sh.iuiot;

import android.text.InputFilter;
import android.text.Spanned;

class ForgetNameFilter implements InputFilter {
    final ForgetActivity activity;

    ForgetNameFilter(ForgetActivity activity){
        this.activity = activity;
    }

    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String result = source.toString().trim();
        String oldTxt = dest.toString().trim();
        int oldNum = (result + oldTxt).length();

        if (oldNum > 6) {
            result = "";
        }

        return result;
    }

}
