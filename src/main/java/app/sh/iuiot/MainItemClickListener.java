/*
 * Forwards an adapter item click to the main activity by position, and openMainItem decides what
 * the item does.
 */
package app.sh.iuiot;

import android.view.View;
import android.widget.AdapterView;

class MainItemClickListener implements AdapterView.OnItemClickListener{
    final ZZGX2 activity;

    MainItemClickListener(ZZGX2 activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openMainItem(position);
    }
}
