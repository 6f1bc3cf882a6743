/*
 * Input filter for the custom-hours field. An edit is accepted only when the resulting number lies
 * between 1 and 168; returning "" drops the inserted text.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class HourInputFilter implements InputFilter {
	final SynchTimeHourListener parent;

	HourInputFilter(SynchTimeHourListener parent) {
		this.parent = parent;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String newString = source.toString().trim();
		String destText = dest.toString().trim();
		if (!InputeValidate.isNumeric(newString)) {
			newString = "";
		} else {
			if (!InputeValidate.isEmpty(destText)
					&& Integer.parseInt(destText, 10) >= 168) {
				newString = "";
			} else {
				// Rebuilds the field as it would read after the edit. Example: "16" plus "8" gives
				// 168 and is kept, "16" plus "9" gives 169 and is dropped, and "0" alone gives 0
				// and is dropped.
				String text = destText.substring(0, dstart) + newString
						+ destText.substring(dend);
				int value;
				try {
					value = Integer.parseInt(text, 10);
				} catch (NumberFormatException e) {
					// A digit string too long for an int makes parseInt fail, so MAX_VALUE forces
					// the over-168 rejection.
					value = Integer.MAX_VALUE;
				}
				if (value < 1) {
					newString = "";
				} else if (value > 168) {
					newString = "";
				}
			}
		}
		return newString;
	}
}
