/*
 * Input filter that limits a name field to 31 bytes in the platform charset (UTF-8 on Android). It
 * rejects any insertion containing ^ \ / : , ; * ? " < > # or a period.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class DhcpNameFilter implements InputFilter {
    final DHCPFragment fragment;

    DhcpNameFilter(DHCPFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String str = source.toString();
        String oldStr = dest.toString();
        int olen = oldStr.getBytes().length;
        if (olen >= 31) {
            str = "";
        } else if (Pattern.compile("[\\^\\\\/:,;\\*\\?\"<>#\\.]+").matcher(str).find()) {
            str = "";
        } else {
            // Drops characters from the end of the insertion until it fits. For example, with 29
            // bytes present, pasting "abcd" keeps "ab".
            while (str.getBytes().length + olen > 31) {
                str = str.substring(0, str.length() - 1);
            }
        }
        return str;
    }
}
