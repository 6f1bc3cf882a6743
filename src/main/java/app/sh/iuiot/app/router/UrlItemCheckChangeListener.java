/*
 * Reads a row's checkbox state from its holder and writes it into the item at the same position in
 * filterParcel.filters[1]. It does not notify the adapter, so rows are not redrawn by this click.
 */
package app.sh.iuiot.app.router;

import android.view.View;

class UrlItemCheckChangeListener
    implements android.view.View.OnClickListener
{

    UrlItemCheckChangeListener(UrlFragment.FilterAdapter owner, int position, UrlFragment.ItemHolder groupHolder)
    {
        this.owner = owner;
        this.position = position;
        this.groupHolder = groupHolder;
    }

    @Override
    public void onClick(View view)
    {
        boolean flag = groupHolder.checkBox.isChecked();
        owner.fragment.filterParcel.filters[1].items.get(position).setChecked(flag);
    }

    final UrlFragment.FilterAdapter owner;
    private final int position;
    private final UrlFragment.ItemHolder groupHolder;
}
