/*
 * Input filter that keeps the field at or under maxLength. It rejects a whole insertion that would
 * go over the limit instead of truncating it.
 */
package app.sh.iuiot.utils;

import android.text.InputFilter;
import android.text.Spanned;

class LengthLimitFilter implements InputFilter{
		private final int maxLength;
		LengthLimitFilter(int maxLength){
			this.maxLength = maxLength;
		}
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String _str = "";
			String str = source.toString();
			String destText = dest.toString();
			int dest_len = destText.length();
			if(dest_len >= maxLength) {
				str = _str;
			}
			else {
				Log.println("===str==="+str+"===str2==="+destText+"===start=="+start+"===end==="+end);
				// For example, with maxLength 10, a field of 8 characters and a 3-character paste,
				// 11 > 10, so an empty string is returned and nothing is inserted.
				if(str.length()+dest_len > maxLength) {
					str = _str;
				}
			}

			return str;
		}
}
