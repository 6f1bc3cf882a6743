/*
 * Input filter for JSS_Select_CC that trims accepted text so the field holds at most four
 * characters, and calls onInputFocusChanged once the field is or becomes full.
 */
package app.sh.iuiot.app;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 只允许输入最多4位十六进制字符
 */
class HexCodeInputFilter implements InputFilter {
	final JSS_Select_CC owner;

	HexCodeInputFilter(JSS_Select_CC owner) {
		this.owner = owner;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String str = source.toString();
		int oldCount = dest.toString().length();
		int count = str.length();

		Log.println("==str===" + str);
		if (str == null || str.length() <= 0) {
			return "";
		}
		// A field that already holds four characters rejects the insertion and still notifies the
		// owner.
		if (oldCount >= 4) {
			str = "";
			this.owner.onInputFocusChanged();
			return str;
		} else {
			// The pattern caps the inserted text at four characters, so a longer paste is rejected
			// outright rather than trimmed.
			String regStr = "^[A-Fa-f0-9]{0,4}$";
			Pattern pattern = Pattern.compile(regStr);
			Matcher matcher = pattern.matcher(str);
			if (matcher.matches()) {
				count += oldCount;
				// Trims from the end until the total fits. For example, with 2 characters present
				// and 3 typed, count is 5; one character is dropped and 2 are kept, making count
				// 4.
				while (count > 4) {
					str = str.substring(0, str.length() - 1);
					count = str.length() + oldCount;
				}
				if (count >= 4) {
					this.owner.onInputFocusChanged();
				}
				return str;
			} else {
				return "";
			}
		}
	}
}
