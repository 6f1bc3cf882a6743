/*
 * Register nickname filter: an insertion is dropped whole when the trimmed existing text plus the
 * trimmed new text passes 6 characters, so "abcd" plus "xyz" makes 7 and is rejected.
 */
package app.sh.iuiot;

import android.text.InputFilter;
import android.text.Spanned;

class NicknameInputFilter implements InputFilter {

    final AppRegisterActivity activity;

    NicknameInputFilter(AppRegisterActivity activity){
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
