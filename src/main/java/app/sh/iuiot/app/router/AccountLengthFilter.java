/*
 * Caps a field at 31 bytes, or 15 when lengthMode is 1, counting bytes in the default charset
 * rather than characters. If the field is already full, or the new text fails isValidInput,
 * nothing is inserted. Otherwise the new text is cut from its end until it fits.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class AccountLengthFilter implements InputFilter {
	final RouterManageAccoutActivity activity;
	private final int lengthMode;

	AccountLengthFilter(RouterManageAccoutActivity activity, int lengthMode) {
		this.activity = activity;
		this.lengthMode = lengthMode;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String string = source.toString();
		String text = dest.toString();
		int nSourceLength = string.getBytes().length;
		int nDestLength = text.getBytes().length;
		int nLimitLen = 31;
		if (lengthMode == 1) {
			nLimitLen = 15;
		}
		if (nDestLength >= nLimitLen) {
			string = "";
		} else {
			if (!InputeValidate.isValidInput(string)) {
				string = "";
			} else {
				// Example at the 31-byte limit: the field holds 30 bytes and "ab" arrives, giving
				// 32, so it is cut to "a" for 31. The loop stops before the insert is empty
				// because the field alone is under the limit.
				int total = nSourceLength + nDestLength;
				while (total > nLimitLen) {
					string = string.substring(0, string.length() - 1);
					total = string.getBytes().length + nDestLength;
				}
			}
		}
		return string;
	}
}
