/*
 * Input filter that caps the trimmed code field at six characters, cutting typed or pasted text
 * from its end to fit.
 */
package app.sh.iuiot.app;

import android.text.InputFilter;
import android.text.Spanned;

class VerificationCodeFilter implements InputFilter {

	final UnbindCC activity;

	VerificationCodeFilter(UnbindCC activity) {
		this.activity = activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
			int dstart, int dend) {
		String input = source.toString().trim();
		int oldLen = dest.toString().trim().length();
		source = "";
		if (oldLen >= 6) {
			return source;
		}

		int total = oldLen + input.length();
		// For example, with 4 characters present and "123" pasted, total 7 trims the input to
		// "12". With 6 present, any input becomes "".
		while (total > 6) {
			input = input.substring(0, input.length() - 1);
			total = oldLen + input.length();
		}
		source = input;
		return source;
	}

}
