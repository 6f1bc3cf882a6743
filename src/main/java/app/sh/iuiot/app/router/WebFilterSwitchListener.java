/*
 * Switch listener for one row of the web filter list. The one-argument click stores the new state
 * in the item at this position of filters[0], as 1 for on and 0 for off, and then submits the
 * filter. The two-argument click only logs its values.
 */
package app.sh.iuiot.app.router;

import app.sh.iuiot.control.router.ContentFilterParcel;
import app.sh.iuiot.custom.ClickListener;
import app.sh.iuiot.utils.Log;

class WebFilterSwitchListener
    implements ClickListener
{

    WebFilterSwitchListener(WebFragment.FilterAdapter owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(boolean flag, int value)
    {
        Log.println((new StringBuilder("flag==")).append(flag).append("===val===").append(value).toString());
    }

    @Override
    public void onClick(boolean flag)
    {
        Log.println((new StringBuilder("flag==")).append(flag).toString());
        ((ContentFilterParcel.WebFilter)owner.fragment.filterParcel.filters[0]).items.get(position).setState((byte)(flag ? 1 : 0));
        owner.fragment.submitFilter();
    }

    final WebFragment.FilterAdapter owner;
    private final int position;
}
