/*
 * Input filter for the age field: it rebuilds the text the edit would produce and rejects the edit
 * by returning an empty string when that text is not numeric or is above 300. It also blocks
 * typing a 0 after a lone 0. Returning sourceText keeps the edit as typed.
 */
package app.sh.iuiot.app;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import app.sh.iuiot.utils.InputeValidate;

class AgeInputFilter implements InputFilter {

	final UserCenterChangeActivity activity;

	AgeInputFilter(UserCenterChangeActivity activity) {
		this.activity = activity;
	}

	/* 
* 限定输入框输入数字且范围在0-300之间
* @see android.text.InputFilter#filter(java.lang.CharSequence,
*      int, int, android.text.Spanned, int, int)
*/

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String sourceText = source.toString();
		String destText = dest.toString();
		// An empty source is a deletion; returning "" lets it go through, because "" is already
		// its replacement.
		if (TextUtils.isEmpty(sourceText)) {
			return "";
		} else if (TextUtils.isEmpty(destText)) {
		} else {
			if (destText.equals("0") && sourceText.equals("0")) {
				return "";
			} else {

				String newText = destText.subSequence(0, dstart)
						+ sourceText
						+ destText.subSequence(dstart, destText.length());
				if (newText != null && newText.length() != 0
						&& InputeValidate.isNumeric(newText)) {
					// Example: with "30" in the field, typing "1" at dstart 2 gives "301", which
					// is over 300 and is dropped. "29" plus "9" gives "299" and is kept.
					if (Integer.parseInt(newText, 10) > 300) {
						return "";
					}
				} else {
					return "";
				}
			}
		}
		return sourceText;
	}

}
