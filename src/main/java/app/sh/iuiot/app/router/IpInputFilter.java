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
    public CharSequence filter(CharSequence charsequence, int i, int j, Spanned spanned, int k, int l)
    {
        String s = charsequence.toString().trim();
        String s1 = spanned.toString().trim();
        String s2;
        // The candidate splices the input in at offset k. For example, "2" at 1 into "11" gives
        // "121".
        if(s1 != null && s1.length() > 0)
        {
            s2 = (new StringBuilder(String.valueOf(s1.substring(0, k)))).append(s).append(s1.substring(k)).toString();
        } else
        {
            s2 = s;
        }
        // IPv4 checks both the typed characters and the resulting octet. IPv6 checks only the
        // resulting segment.
        if(owner.versionSource.isEnabled())
        {
            if(!InputeValidate.isValidIp4Input(s))
                s = "";
            else
            if(!InputeValidate.isValidIp4Segment(s2))
                s = "";
        } else
        if(!InputeValidate.isValidIp6Segment(s2))
        {
            s = "";
        }
        return s;
    }

    final IPViewOnClick owner;
}
