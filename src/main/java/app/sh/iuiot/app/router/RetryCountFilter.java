/*
 * Input filter that limits a numeric field to whole numbers from 0 to 100 with no leading zeros.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class RetryCountFilter implements InputFilter {
    final RouterWanActivity activity;

    RetryCountFilter(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String str = source.toString();
            String oldStr = dest.toString();
            Pattern pattern = Pattern.compile("^(\\d*)$");
            if (!pattern.matcher(str).matches()) {
                str = "";
            } else if (oldStr != null && oldStr.length() > 0 && Integer.parseInt(oldStr, 10) >= 100) {
                str = "";
            } else {
                String preResult = oldStr.substring(0, dstart);
                String postResult = oldStr.substring(dend);
                String newStr = new StringBuilder(String.valueOf(preResult)).append(str).append(postResult).toString();
                // The spliced result must be a single digit or start with 1-9. "10" plus "0" gives
                // "100" and is kept; "10" plus "5" gives "105" and is dropped; "0" plus "5" gives
                // "05" and is dropped.
                Pattern p2 = Pattern.compile("^(\\d|([1-9]\\d*))$");
                if (!p2.matcher(newStr).matches()) {
                    str = "";
                } else if (Integer.parseInt(newStr, 10) > 100) {
                    str = "";
                }
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
