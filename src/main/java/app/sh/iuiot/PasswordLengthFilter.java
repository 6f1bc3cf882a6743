/*
 * Input filter that caps the text at 16 characters and rejects any insertion that contains an
 * illegal character. When the existing text already has 16 characters, nothing is accepted.
 * Otherwise the inserted text is cut from its end until it fits. For example, pasting 5 characters
 * into text of 13 keeps the first 3.
 */
package app.sh.iuiot;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class PasswordLengthFilter implements InputFilter{
    final ForgetActivity2 activity;

    PasswordLengthFilter(ForgetActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        final int maxLen = 16;
        String rs = source.toString();
        String d = dest.toString();
        int len = d.length();
        if (len >= maxLen) {
            rs = "";
        } else if(InputeValidate.containsIllegalChar(rs)){
            rs = "";
        } else {
            int nByte = rs.length();
            while ((nByte + len) > maxLen) {
                rs = rs.substring(0, rs.length() - 1);
                nByte = rs.length();
            }
        }
        return rs;
    }
}
