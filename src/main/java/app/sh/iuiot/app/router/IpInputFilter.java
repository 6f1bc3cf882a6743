package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class IpInputFilter
    implements InputFilter
{

    IpInputFilter(IPViewOnClick ipviewonclick)
    {
        owner = ipviewonclick;
    }

    // Checks the text the field would hold after the edit; rejects the input if it is not valid.
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        String input = source.toString().trim();
        String destText = dest.toString().trim();
        String result;
        // The candidate splices the input in at offset dstart. For example, "2" at 1 into "11" gives
        // "121".
        if(destText != null && destText.length() > 0)
        {
            result = (new StringBuilder(String.valueOf(destText.substring(0, dstart)))).append(input).append(destText.substring(dstart)).toString();
        } else
        {
            result = input;
        }
        // IPv4 checks both the typed characters and the resulting octet. IPv6 checks only the
        // resulting segment.
        if(owner.versionSource.isEnabled())
        {
            if(!InputeValidate.isValidIp4Input(input))
                input = "";
            else
            if(!InputeValidate.isValidIp4Segment(result))
                input = "";
        } else
        if(!InputeValidate.isValidIp6Segment(result))
        {
            input = "";
        }
        return input;
    }

    final IPViewOnClick owner;
}
