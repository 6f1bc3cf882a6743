/*
 * Input filter for the MTU field. New text is rejected if it fails isValidInput, or if
 * exceedsByteLength reports the current text past 31 bytes. Otherwise the insert is cut from its
 * end until field plus insert fit in 31 bytes.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class WanMtuFilter implements InputFilter {
	final RouterWanActivity activity;

	WanMtuFilter(RouterWanActivity activity) {
		this.activity = activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String newString = source.toString();
		String text = dest.toString();
		if (!InputeValidate.isValidInput(newString)) {
			newString = "";
		} else if (InputeValidate.exceedsByteLength(text, 31)) {
			newString = "";
		} else {
			// Example: the field holds 29 bytes and "123" arrives, giving 32, so it is cut to "12"
			// for 31 and kept.
			int destBytes = text.getBytes().length;
			int total = destBytes + newString.getBytes().length;
			while (total > 31) {
				newString = newString.substring(0, newString.length() - 1);
				total = newString.getBytes().length + destBytes;
			}
		}
		return newString;
	}
}
