package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.NumberUtil;

class IntRangeInputFilter
    implements InputFilter
{

    IntRangeInputFilter(StaticFragment.MacInputListener macinputlistener)
    {
        owner = macinputlistener;
    }

    // Accepts the input only while the field stays below two characters and the result is a valid hex part.
    @Override
    public CharSequence filter(CharSequence charsequence, int i, int j, Spanned spanned, int k, int l)
    {
        String s = charsequence.toString();
        String s1 = spanned.toString();
        // Checks the old text's length, not the result's, so once two characters are stored every
        // insertion is dropped.
        if(s1.length() >= 2)
        {
            s = "";
        } else
        if(!NumberUtil.isHexFragment((new StringBuilder(String.valueOf(s1.substring(0, k)))).append(s).append(s1.substring(k)).toString()))
        {
            // Rejects when the old text, with the input spliced in at offset k, is no hex
            // fragment. For example, "A" at 0 into "B" gives "AB".
            s = "";
        }
        return s;
    }

    final StaticFragment.MacInputListener owner;
}
