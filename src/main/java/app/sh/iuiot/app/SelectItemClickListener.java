/*
 * Item click listener for the JSS_Select_CC list that works with SelectItemLongClickListener
 * through the shared selectedPosition field.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class SelectItemClickListener implements AdapterView.OnItemClickListener {
    final JSS_Select_CC owner;

    SelectItemClickListener(JSS_Select_CC _owner) {
        owner = _owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // a click on another item clears the long-press selection
        if (owner.selectedPosition != position) {
            // Example: with selectedPosition 3, tapping row 5 sets -1 and rebuilds through
            // onCreateHook, while tapping row 3 changes nothing.
            owner.selectedPosition = -1;
            owner.onCreateHook();
        }

    }
}
