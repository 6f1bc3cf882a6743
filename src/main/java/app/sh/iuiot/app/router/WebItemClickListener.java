package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.AdapterView;

class WebItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    WebItemClickListener(WebFragment webfragment)
    {
        fragment = webfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
    {
        // Toggles the checked flag of the tapped item in filters[0]. The position indexes that list.
        fragment.filterParcel.filters[0].items.get(position).setChecked(true ^ fragment.filterParcel.filters[0].items.get(position).isChecked());
    }

    final WebFragment fragment;
}
