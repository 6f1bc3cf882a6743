/*
 * List row click handler that asks the MAC list adapter to toggle the visibility of the tapped
 * row's sub view, passing the row view and its position.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.AdapterView;

class MacItemClickListener implements AdapterView.OnItemClickListener {

    final RouterMacFilterActivity activity;

    MacItemClickListener(RouterMacFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.adapter.toggleSubVisibility(view, position);
    }

}
