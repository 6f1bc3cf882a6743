/*
 * Restricts what can be typed into a field that belongs to DHCPFragment.MacInputClickListener.
 * Once the field holds two characters, typing is refused. Below that length,
 * NumberUtil.isHexFragment judges the text as it would look after the insert.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.NumberUtil;

class DhcpNumberFilter implements InputFilter
{
    final DHCPFragment.MacInputClickListener holder;

    DhcpNumberFilter(DHCPFragment.MacInputClickListener holder)
    {
        this.holder = holder;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // At most two chars are allowed. An insert is kept only if the combined text passes
        // NumberUtil.isHexFragment.
        String last = source.toString();
        String next = dest.toString();

        // Returning an empty string drops the typed text. A deletion has an empty source already,
        // so it still goes through when the field is full.
        if (next.length() >= 2)
            last = "";
        else
        {
            // Builds the prospective text by placing source at the cursor. For example, dest "A"
            // with "F" typed at 1 gives "AF" for the check.
            next = next.substring(0, dstart) + last + next.substring(dstart);

            if (!NumberUtil.isHexFragment(next))
                last = "";
        }
        return last;
    }
}
