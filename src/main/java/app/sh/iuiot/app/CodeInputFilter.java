/*
 * Caps the verification-code field at six characters, with whitespace trimmed from both parts.
 */
package app.sh.iuiot.app;

import android.text.InputFilter;
import android.text.Spanned;

class CodeInputFilter implements InputFilter {

	final UserCenterPhoneNumber activity;

	CodeInputFilter(UserCenterPhoneNumber activity) {
		this.activity = activity;
	}

	/* 
* 限定验证码最多输入6位
* @see android.text.InputFilter#filter(java.lang.CharSequence,
*      int, int, android.text.Spanned, int, int)
*/

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String src = source.toString().trim();
		String dst = dest.toString().trim();
		// The whole current text plus the new text is counted. With "12345" in the field, typing
		// "67" makes 7 and is dropped, while "6" makes 6 and is kept.
		if((src + dst).length() > 6){
			return "";
		}else
			return src;
	}

}
