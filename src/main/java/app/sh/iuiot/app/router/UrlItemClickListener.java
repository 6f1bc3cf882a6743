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
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
    {
        // Toggles the checked flag of the tapped item in filters[1]. The position indexes that list.
        fragment.filterParcel.filters[1].items.get(position).setChecked(true ^ fragment.filterParcel.filters[1].items.get(position).isChecked());
        fragment.adapter.notifyDataSetChanged();
    }

    final UrlFragment fragment;
}
