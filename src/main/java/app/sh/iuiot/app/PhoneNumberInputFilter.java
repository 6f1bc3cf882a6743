/*
 * Limits the phone-number field to at most 11 digits, checking both the inserted text and the text
 * the edit would produce.
 */
package app.sh.iuiot.app;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class PhoneNumberInputFilter implements InputFilter {

	final UserCenterPhoneNumber activity;

/* 
* 限定输入框只能输入数字且最多11位
* @see android.text.InputFilter#filter(java.lang.CharSequence,
*      int, int, android.text.Spanned, int, int)
*/

	PhoneNumberInputFilter(UserCenterPhoneNumber activity) {
		this.activity = activity;
	}

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String src = source.toString();
        String dst = dest.toString();
        // Once 11 characters are held, only deletions still take effect, since returning "" is
        // already their replacement.
        if (dst.length() >= 11) {
            return "";
        }
        // Example: typing "138" at the end of a 10-digit field gives 13 digits, so the second
        // match fails and the edit is dropped.
        Pattern p = Pattern.compile("\\d{0,11}");
        if (!p.matcher(src).matches()) {
            return "";
        }
        String result = dst.substring(0, dstart) + src + dst.substring(dend);
        if (!p.matcher(result).matches()) {
            return "";
        }
        return src;
    }

}
