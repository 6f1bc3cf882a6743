/*
 * Long-press listener for the JSS_Select_CC list: it stores the pressed row as selectedPosition
 * and rebuilds the screen through onCreateHook.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class SelectItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final JSS_Select_CC owner;

    SelectItemLongClickListener(JSS_Select_CC _owner) {
        owner = _owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedPosition = position;
        owner.onCreateHook();

        // Returning false leaves the long press unconsumed, so an item click can follow; since
        // selectedPosition now equals that row, SelectItemClickListener keeps the selection.
        return false;
    }
}
