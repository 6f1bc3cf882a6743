/*
 * Input filter for an IP address field that checks the text as it would read after the edit. It
 * uses IPv4 rules when the activity reports IPv4 selected and IPv6 rules otherwise.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class WanIpInputFilter implements InputFilter {
    final RouterWanActivity activity;

    WanIpInputFilter(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String eventString = source.toString().trim();
        String rawString = dest.toString().trim();
        String newString = eventString;
        // In an empty field the candidate is just the inserted text; otherwise the insertion is
        // spliced into the trimmed current text at dstart..dend.
        if (rawString != null && rawString.length() > 0) {
            String textBefore = rawString.substring(0, dstart);
            String textAfter = rawString.substring(dend);
            newString = new StringBuilder(String.valueOf(textBefore)).append(eventString).append(textAfter).toString();
        }
        if (activity.isIpv4Selected()) {
            // In IPv4 mode the inserted text itself must also pass isNumeric.
            if (!InputeValidate.isNumeric(source.toString().trim())) {
                eventString = "";
            } else if (!InputeValidate.isIpv4Input(newString)) {
                eventString = "";
            }
        } else if (!InputeValidate.isIpv6Input(newString)) {
            eventString = "";
        }
        return eventString;
    }
}
