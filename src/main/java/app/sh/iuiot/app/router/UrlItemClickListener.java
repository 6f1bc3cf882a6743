package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.AdapterView;

class UrlItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    UrlItemClickListener(UrlFragment urlfragment)
    {
        fragment = urlfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Toggles the checked flag of the tapped item in filters[1]. Position i indexes that list.
        fragment.filterParcel.filters[1].items.get(i).setChecked(true ^ fragment.filterParcel.filters[1].items.get(i).isChecked());
        fragment.adapter.notifyDataSetChanged();
    }

    final UrlFragment fragment;
}
