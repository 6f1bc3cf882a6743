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
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Toggles the checked flag of the tapped item in filters[0]. Position i indexes that list.
        fragment.filterParcel.filters[0].items.get(i).setChecked(true ^ fragment.filterParcel.filters[0].items.get(i).isChecked());
    }

    final WebFragment fragment;
}
