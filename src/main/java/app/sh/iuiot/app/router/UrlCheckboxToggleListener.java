/*
 * Copies a clicked checkbox's state into the item at the same position of filterParcel.filters[1],
 * then refreshes the fragment's adapter.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.CheckBox;

class UrlCheckboxToggleListener
    implements android.view.View.OnClickListener
{

    UrlCheckboxToggleListener(UrlFragment.FilterAdapter owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        boolean checked = ((CheckBox)view).isChecked();
        // The write holds the lock on the UrlFragment class object, so it cannot interleave with
        // other code that locks the same object.
        synchronized(UrlFragment.class)
        {
            owner.fragment.filterParcel.filters[1].items.get(position).setChecked(checked);
        }
        owner.fragment.adapter.notifyDataSetChanged();
    }

    final UrlFragment.FilterAdapter owner;
    private final int position;
}
