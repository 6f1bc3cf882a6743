/*
 * Input filter that keeps a name within 31 bytes in the platform default charset. It refuses any
 * input containing ^ \ / : , ; * ? " < > # or a period.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NameInputFilter2 implements InputFilter {
	final KeyFragment fragment;

	 NameInputFilter2(KeyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		String strSource = source.toString();
		String strDest = dest.toString();
		int sourceByteStrLen = strSource.getBytes().length;
		int destByteStrLen = strDest.getBytes().length;
		// Once the current text is 31 bytes or more, each insertion is dropped.
		if (destByteStrLen >= 31) {
			return "";
		}
		Pattern p = Pattern.compile("[\\^\\\\/:,;\\*\\?\"<>#\\.]+");
		Matcher m = p.matcher(strSource);
		if (m.find()) {
			return "";
		}

		// trim the input until the whole name fits into 31 bytes
		while (sourceByteStrLen + destByteStrLen > 31) {
			// Example: with 28 bytes present and "abcd" typed, one pass drops "d" and returns
			// "abc", which makes 31 bytes.
			strSource = strSource.substring(0, strSource.length() - 1);
			sourceByteStrLen = strSource.getBytes().length;
		}
		return strSource;
	}

}
