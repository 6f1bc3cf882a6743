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
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        String input = source.toString();
        String destText = dest.toString();
        // Checks the old text's length, not the result's, so once two characters are stored every
        // insertion is dropped.
        if(destText.length() >= 2)
        {
            input = "";
        } else
        if(!NumberUtil.isHexFragment((new StringBuilder(String.valueOf(destText.substring(0, dstart)))).append(input).append(destText.substring(dstart)).toString()))
        {
            // Rejects when the old text, with the input spliced in at offset dstart, is no hex
            // fragment. For example, "A" at 0 into "B" gives "AB".
            input = "";
        }
        return input;
    }

    final StaticFragment.MacInputListener owner;
}
